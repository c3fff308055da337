/*
 * Lists pending DrawModel draws, each with its name, a center-cropped Glide image with the
 * app_logo placeholder, and start and end dates cut to their part before the first space. A tapped
 * row does not open a screen itself. Its position is reported through Callpendingdraw, so the
 * owner of the adapter decides what a tap does.
 */
package com.quadalin.luckydraw.Adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quadalin.luckydraw.Models.DrawModel;
import com.quadalin.luckydraw.R;
import com.quadalin.luckydraw.interfaces.Callpendingdraw;

import java.util.ArrayList;

public class PendingDrawAdapter extends RecyclerView.Adapter<PendingDrawAdapter.ViewHolder> {
    LayoutInflater inflater;
    Activity activity;
    ArrayList<DrawModel> drawlist;

    /**
     * Receives every row tap; it is set once in the constructor and called without a null check,
     * so it must be non-null.
     */
    Callpendingdraw mcallpending;

    public PendingDrawAdapter(Activity activity, ArrayList<DrawModel> drawlist, Callpendingdraw mcallpending) {
        this.activity = activity;
        this.drawlist = drawlist;
        this.inflater = LayoutInflater.from(activity);
        this.mcallpending = mcallpending;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pending_program, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.tvdrawname.setText(drawlist.get(position).getDraw_name());

        Glide.with(activity)
                .load(drawlist.get(position).getDraw_image())
                .centerCrop()
                .placeholder(R.drawable.app_logo)
                .into(holder.ivbanner);

        String startDate = drawlist.get(position).getStart_date();
        // Only the text before the first space is kept: "A B" shows "A", and a value with no space
        // shows whole. The start date must be non-null.
        String[] separatedsdate = startDate.split(" ");
        String sdate = separatedsdate[0];
        holder.tvstartdate.setText(sdate);

        String enddate = drawlist.get(position).getEnd_date();
        String[] separatededate = enddate.split(" ");
        String edate = separatededate[0];
        holder.tvenddate.setText(edate);

        holder.rvmain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the index given to this bind rather than the DrawModel itself, so the
                // receiver needs the same list to resolve it.
                mcallpending.pendingdraw(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return drawlist.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvdrawname, tvstartdate, tvenddate;
        RelativeLayout rvmain;
        ImageView ivbanner;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvdrawname = itemView.findViewById(R.id.tvdrawname);
            rvmain = itemView.findViewById(R.id.rvmain);
            ivbanner = itemView.findViewById(R.id.ivbanner);
            tvstartdate = itemView.findViewById(R.id.tvstartdate);
            tvenddate = itemView.findViewById(R.id.tvenddate);
        }
    }
}
