/*
 * Shows each DrawModel's draw image as a banner, with landing_banner as the Glide placeholder
 * while the image loads. A banner whose draw has an image value opens UserProgramDetailActivity
 * for that draw, with an empty hide_join value and the slide animation. A banner without an image
 * value gets no click handler.
 */
package com.quadalin.luckydraw.Adapters;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quadalin.luckydraw.Models.DrawModel;
import com.quadalin.luckydraw.R;
import com.quadalin.luckydraw.User.UserProgramDetailActivity;

import java.util.ArrayList;

public class LoginPromotionBaannerAdapter extends RecyclerView.Adapter<LoginPromotionBaannerAdapter.ViewHolder> {
    LayoutInflater inflater;
    Activity activity;
    /**
     * The caller's list, kept by reference; its size is the number of banners.
     */
    ArrayList<DrawModel> drawlist;

    public LoginPromotionBaannerAdapter(Activity activity, ArrayList<DrawModel> drawlist) {
        this.activity = activity;
        this.drawlist = drawlist;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every banner uses the same layout, so viewType plays no part.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_promotion_banner, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Glide.with(activity)
                .load(drawlist.get(position).getDraw_image())
                .placeholder(R.drawable.landing_banner)
                .into(holder.ivheaderbanner);

        // Logs each bound image value under a fixed tag at error level, including when it is null.
        Log.e("HHHHHHHHHHHH", "" + drawlist.get(position).getDraw_image());
        // A click handler is attached only when the draw has an image value; otherwise the one a
        // recycled view still holds is removed.
        if (drawlist.get(position).getDraw_image() != null) {
            holder.ivheaderbanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(activity, UserProgramDetailActivity.class);
                    // Looks up the draw by the position passed to this bind and sends the whole
                    // DrawModel under item_draw_list.
                    i.putExtra("item_draw_list", drawlist.get(position));
                    i.putExtra("hide_join", "");
                    Bundle bndlanimation =
                            ActivityOptions.makeCustomAnimation(activity, R.anim.slide1, R.anim.slide2).toBundle();
                    activity.startActivity(i, bndlanimation);
                }
            });
        } else {
            holder.ivheaderbanner.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return drawlist.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivheaderbanner;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivheaderbanner = itemView.findViewById(R.id.ivheaderbanner);
        }
    }
}
