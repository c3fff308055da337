/*
 * Shows won rewards from a list of DrawModel entries, one card per entry, in the shared draw-list
 * item layout. Each row shows the reward name and image with the date part of the start and end
 * strings. A tap opens RewardPrizeIWonActivity with the entry and a view flag set to true, using
 * the slide animations.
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
import com.quadalin.luckydraw.User.RewardPrizeIWonActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Needs only a Context rather than an Activity; the list is held by reference, so changes need a
 * notify call from the owner.
 */
public class WinRewardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    Context context;
    List<DrawModel> drawModelList;
    LayoutInflater inflater;


    public WinRewardAdapter(Context context, ArrayList<DrawModel> drawModelList){
        this.context=context;
        this.drawModelList=drawModelList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // There is one layout and one holder type, so viewType is ignored.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_all_draw_list, parent, false);
        return new ViewHolder2(view);

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // The cast always holds because onCreateViewHolder only builds ViewHolder2.
        ViewHolder2 vh2 = (ViewHolder2) holder;
            // Reads the reward_name and reward_image fields of DrawModel, not the draw name and
            // image, with the app logo as Glide's placeholder.
            vh2.tvdrawname.setText(drawModelList.get(position).getReward_name());
            Glide
                    .with(context)
                    .load(drawModelList.get(position).getReward_image())
                    .placeholder(R.drawable.app_logo).into(vh2.ivbanner);

            // Keeps the text before the first space, so "a b" shows "a"; a null date throws here.
            String startDate=drawModelList.get(position).getStart_date().split(" ")[0];
            vh2.tvstartdate.setText(startDate);
            String endDate=drawModelList.get(position).getEnd_date().split(" ")[0];
            vh2.tvenddate.setText(endDate);


        // Replaced on each bind; position is fixed at bind time, and the model is read from the
        // list when the card is tapped.
        vh2.rvmain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context, RewardPrizeIWonActivity.class);
                intent.putExtra("item_draw_list",drawModelList.get(position));
                intent.putExtra("view",true);
                Bundle bndlanimation = ActivityOptions.makeCustomAnimation(context, R.anim.slide1, R.anim.slide2).toBundle();
                // Starts from the stored context, with slide1 entering and slide2 leaving.
                context.startActivity(intent,bndlanimation);
            }
        });


    }

    @Override
    public int getItemCount() {
        return drawModelList.size();
    }
    /**
     * Looks up the same view ids as the holders in UserProgramAdapter.
     */
    class ViewHolder2 extends RecyclerView.ViewHolder {
        TextView tvproid, tvdrawname, tvstartdate, tvenddate;
        ImageView ivbanner;
        RelativeLayout rvmain;

        public ViewHolder2(View viewParticipatedReward) {
            super(viewParticipatedReward);
            tvdrawname = viewParticipatedReward.findViewById(R.id.tvdrawname);
            tvproid = viewParticipatedReward.findViewById(R.id.tvproid);
            rvmain = viewParticipatedReward.findViewById(R.id.rvmain);
            ivbanner = viewParticipatedReward.findViewById(R.id.ivbanner);
            tvstartdate = viewParticipatedReward.findViewById(R.id.tvstartdate);
            tvenddate = viewParticipatedReward.findViewById(R.id.tvenddate);
        }
    }


}
