/*
 * Lists the draws the user took part in, as reward cards in a RecyclerView. Each bind fills in the
 * reward name, loads the reward image with Glide using app_logo as placeholder, and shows the
 * start and end values cut to the text before their first space. Tapping the card's root layout
 * opens ParticipatedRewardDetailActivity for that draw with a slide animation. The adapter is
 * typed over the base RecyclerView.ViewHolder and casts to ViewHolder2, which is the only holder
 * onCreateViewHolder creates.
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

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quadalin.luckydraw.Models.DrawModel;
import com.quadalin.luckydraw.R;
import com.quadalin.luckydraw.User.ParticipatedRewardDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class UserParticipatedRewardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    LayoutInflater inflater;
    List<DrawModel> drawModelList;

    public UserParticipatedRewardAdapter(Context context, ArrayList<DrawModel> drawModelList) {
        this.context = context;
        this.drawModelList = drawModelList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is a single view type, so viewType is ignored and every holder is a ViewHolder2.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_all_draw_list, parent, false);
        return new ViewHolder2(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        // The cast cannot fail because onCreateViewHolder only ever returns ViewHolder2.
        ViewHolder2 holder2 = (ViewHolder2) holder;
        holder2.tvdrawname.setText(drawModelList.get(position).getReward_name());
        Glide.with(context).load(drawModelList.get(position).getReward_image()).placeholder(R.drawable.app_logo).into(holder2.ivbanner);
        // split(" ")[0] keeps the text before the first space: a value "X Y" shows "X", and a
        // value with no space is shown whole.
        String[] spilt = drawModelList.get(position).getStart_date().split(" ");
        holder2.tvstartdate.setText(spilt[0]);
        String[] spilt2 = drawModelList.get(position).getEnd_date().split(" ");
        holder2.tvenddate.setText(spilt2[0]);

        // The listener is replaced on every bind, so a recycled card always opens the draw at the
        // position it was last bound to, read from the list at tap time.
        holder2.rvmain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ParticipatedRewardDetailActivity.class);
                intent.putExtra("item_draw_list", drawModelList.get(position));
                // makeCustomAnimation takes the enter animation first, so slide1 plays on the
                // detail screen and slide2 on this one.
                Bundle bndlanimation =
                        ActivityOptions.makeCustomAnimation(context, R.anim
                                .slide1, R.anim.slide2).toBundle();
                context.startActivity(intent, bndlanimation);
            }
        });
    }


    @Override
    public int getItemCount() {
        return drawModelList.size();
    }

    /**
     * Caches the card's views, found once when the holder is created and reused on every later
     * bind.
     */
    class ViewHolder2 extends RecyclerView.ViewHolder {
        TextView tvdrawname, tvproid, tvstartdate, tvenddate;
        ImageView ivbanner;
        RelativeLayout rvmain;

        public ViewHolder2(View itemView) {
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
