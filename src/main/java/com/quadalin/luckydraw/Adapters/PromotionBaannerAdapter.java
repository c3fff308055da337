/*
 * Feeds a RecyclerView of promotion banners, one image per DrawModel. Each bind loads the draw
 * image with Glide, showing the landing_banner drawable until it arrives, and wires a tap that
 * opens UserProgramDetailActivity for that draw. The activity passed in is used both as Glide's
 * lifecycle owner and to start the detail screen with a slide animation.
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

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quadalin.luckydraw.Models.DrawModel;
import com.quadalin.luckydraw.R;
import com.quadalin.luckydraw.User.UserProgramDetailActivity;

import java.util.ArrayList;

public class PromotionBaannerAdapter extends RecyclerView.Adapter<PromotionBaannerAdapter.ViewHolder> {

    Activity activity;
    LayoutInflater inflater;
    ArrayList<DrawModel> drawlist;

    public PromotionBaannerAdapter(Activity activity, ArrayList<DrawModel> drawlist) {
        this.activity = activity;
        this.drawlist = drawlist;
         inflater = LayoutInflater.from(activity);
    }


    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false lets the layout's size parameters apply
        // while RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_promotion_banner, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The placeholder fills the image while loading, so a recycled banner does not keep
        // showing the previous draw's picture.
        Glide.with(activity).load(drawlist.get(position).getDraw_image()).placeholder(R.drawable.landing_banner).into(holder.ivheaderbanner);
        Log.e("HHHHHHHHHHHH",""+drawlist.get(position).getDraw_image());
        // Only draws with an image URL get a click listener; a recycled view loses the one it held.
        if(drawlist.get(position).getDraw_image() != null)
        {
            holder.ivheaderbanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, UserProgramDetailActivity.class);
                    // The listener reads the list at tap time using the bound position, so the
                    // list must still hold that index when the banner is tapped.
                    intent.putExtra("item_draw_list", drawlist.get(position));
                    intent.putExtra("hide_join","");
                    // makeCustomAnimation takes the enter animation first, so slide1 plays on the
                    // detail screen and slide2 on this one.
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(activity, R.anim.slide1, R.anim.slide2).toBundle();
                    activity.startActivity(intent, bndlanimation);
                }
            });
        }
        else
        {
            holder.ivheaderbanner.setOnClickListener(null);
        }
    }



    @Override
    public int getItemCount() {
        return drawlist.size();
    }

    /**
     * Holds the single banner image view, looked up once when the holder is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivheaderbanner;
        public ViewHolder(View itemView) {
            super(itemView);
            ivheaderbanner = itemView.findViewById(R.id.ivheaderbanner);

        }
    }
}
