/*
 * Shows a list of ongoing DrawModel rewards as cards with the reward name, the reward image loaded
 * through Glide with the app_logo placeholder, and start and end dates cut to their part before
 * the first space. Tapping a card opens UserRewardDetailActivity for that reward with an empty
 * hide_join value and the slide1/slide2 animation. The list is held by reference, so the caller
 * must notify the adapter after changing it.
 */
package com.quadalin.luckydraw.Adapters;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.quadalin.luckydraw.User.UserRewardDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class OngoingRewardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    LayoutInflater inflater;
    /**
     * Not copied: getItemCount and each bind read the caller's list directly.
     */
    List<DrawModel> drawModelList;
    Context context;

    public OngoingRewardAdapter(Context context, ArrayList<DrawModel> drawModelList) {
        this.context = context;
        this.drawModelList = drawModelList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_all_draw_list, parent, false);
        return new ViewHolder2(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // onCreateViewHolder only ever creates ViewHolder2, which is what makes this cast hold.
        ViewHolder2 vh2 = (ViewHolder2) holder;
        vh2.tvdrawname.setText(drawModelList.get(position).getReward_name());

        Glide.with(context)
                .load(drawModelList.get(position).getReward_image())
                .placeholder(R.drawable.app_logo)
                .into(vh2.ivbanner);

        String startDate = drawModelList.get(position).getStart_date();
        // Keeps the text before the first space: "A B" shows "A", and a value with no space shows
        // whole. The start date must be non-null, since split runs on it directly.
        String[] separatedsdate = startDate.split(" ");
        String sdate = separatedsdate[0];
        vh2.tvstartdate.setText(sdate);

        String enddate = drawModelList.get(position).getEnd_date();
        String[] separatededate = enddate.split(" ");
        String edate = separatededate[0];
        vh2.tvenddate.setText(edate);

        vh2.rvmain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, UserRewardDetailActivity.class);
                // The listener uses the position passed to this bind and sends the whole
                // DrawModel, which this putExtra overload requires to be Parcelable or
                // Serializable.
                i.putExtra("item_draw_list", drawModelList.get(position));
                // An empty hide_join here, where AvailableeeeeeRewardAdapter sends "btn" to the
                // same screen.
                i.putExtra("hide_join", "");
                Bundle bndlanimation =
                        ActivityOptions.makeCustomAnimation(context, R.anim.slide1, R.anim.slide2).toBundle();
                context.startActivity(i, bndlanimation);
            }
        });
    }

    @Override
    public int getItemCount() {
        return drawModelList.size();
    }

    class ViewHolder2 extends RecyclerView.ViewHolder {
        TextView tvdrawname, tvproid, tvstartdate, tvenddate;
        RelativeLayout rvmain;
        ImageView ivbanner;

        public ViewHolder2(@NonNull View itemView) {
            super(itemView);
            tvdrawname = itemView.findViewById(R.id.tvdrawname);
            tvproid = itemView.findViewById(R.id.tvproid);
            rvmain = itemView.findViewById(R.id.rvmain);
            ivbanner = itemView.findViewById(R.id.ivbanner);
            tvstartdate = itemView.findViewById(R.id.tvstartdate);
            tvenddate = itemView.findViewById(R.id.tvenddate);
        }
    }
}
