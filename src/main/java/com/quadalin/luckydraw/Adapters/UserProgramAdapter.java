/*
 * Shows a list of DrawModel entries in a RecyclerView, one card per entry, all built from the same
 * item layout. A single ITEM_TYPE fixed at construction, not the per-row view type, picks both the
 * holder class made in onCreateViewHolder and the branch taken in onBindViewHolder, so the two
 * switches must stay in step. Each branch fills in the name and banner image and the date part of
 * the start and end strings. It then makes a tap on the card open a detail screen with the bound
 * DrawModel and a slide animation. The four branches differ only in the screen they open and the
 * extra flags they send.
 */
package com.quadalin.luckydraw.Adapters;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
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
import com.quadalin.luckydraw.User.ParticipatedProgramDetailActivity;
import com.quadalin.luckydraw.User.PrizeIWonActivity1;
import com.quadalin.luckydraw.User.UserProgramDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the activity, which is used both to load images with Glide and to start the detail
 * screens, and the list it reads rows from. The list is kept by reference, not copied, so the
 * owner must call a notify method after changing it for the rows to update.
 */
public class UserProgramAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Activity activity;
    List<DrawModel> drawModelList;
    LayoutInflater inflater;
    /**
     * Picks the branch for every row in this adapter. Values 0 to 3 have cases; any other value
     * makes onCreateViewHolder return null and makes binding do nothing.
     */
    int ITEM_TYPE=0;
    public UserProgramAdapter(Activity activity, ArrayList<DrawModel> drawModelList, int ITEM_TYPE) {       //0-Program, 1-ParticipatedPrgram
        this.activity=activity;
        this.drawModelList=drawModelList;
        this.ITEM_TYPE=ITEM_TYPE;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder=null;
        // Switches on the adapter-wide ITEM_TYPE and ignores viewType, so every row in one adapter
        // gets the same holder class.
        switch (ITEM_TYPE)
        {
            // All four cases inflate the same layout without attaching it to parent (false),
            // leaving RecyclerView to add the view; only the holder class differs between cases.
            case 0: View viewProgram = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_all_draw_list, parent, false);
            viewHolder= new VH0(viewProgram);
            break;

            case 1: View viewParticipatedProgram = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_all_draw_list, parent, false);
            viewHolder= new VH1(viewParticipatedProgram);
            break;

            case 2: View viewRewards = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_all_draw_list, parent, false);
            viewHolder= new ViewHolder2(viewRewards);
            break;

            case 3: View viewParticipatedReward = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_all_draw_list, parent, false);
            viewHolder= new ViewHolder3(viewParticipatedReward);
            break;

            default:break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // Must match the switch in onCreateViewHolder: the cast in each case assumes the holder
        // was built for the same ITEM_TYPE, and a mismatch throws ClassCastException.
        switch (ITEM_TYPE)
        {
            case 0:
                VH0 vh0 = (VH0) holder;
                // Gives the banner a minimum height of 15% of the display height in pixels, cast
                // down to int; a display 2000 pixels high gives 300.
                vh0.ivbanner.setMinimumHeight((int) (display.getHeight() * 0.15));
                vh0.tvdrawname.setText(drawModelList.get(position).getDraw_name());
                Log.e("ooooooo",""+drawModelList.get(position).getDraw_image());
                // Glide shows the app logo until the image arrives, and a new request into the
                // same recycled ImageView replaces any pending one.
                Glide.with(activity).load(drawModelList.get(position).getDraw_image()).placeholder(R.drawable.app_logo).into(vh0.ivbanner);
                // Keeps only the text before the first space, so "a b" shows "a" and a value with
                // no space shows whole; a null start or end date throws here.
                String startdate=drawModelList.get(position).getStart_date().split(" ")[0];
                vh0.tvstartdate.setText(startdate);
                Log.e("nnnnnnnnnnn",""+drawModelList.get(position).getStart_date());
                String enddate=drawModelList.get(position).getEnd_date().split(" ")[0];
                vh0.tvenddate.setText(enddate);

                // A new listener replaces the old one on each bind; position is the one from this
                // bind, and the model is read from the list again when the card is tapped.
                vh0.rvmain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent(activity, UserProgramDetailActivity.class);
                        // The whole DrawModel is sent under the key item_draw_list, the key used
                        // by every branch, so the receiving screens read it the same way.
                        intent.putExtra("item_draw_list",drawModelList.get(position));
                        // Case 0 sends "btn" under hide_join while case 2 sends an empty string to
                        // the same screen; this value is the only difference between the taps of
                        // the two cases.
                        intent.putExtra("hide_join","btn");
                        // Passes slide1 as the enter animation and slide2 as the exit animation in
                        // the options given to startActivity.
                        Bundle bndlanimation = ActivityOptions.makeCustomAnimation(activity, R.anim.slide1, R.anim.slide2).toBundle();
                        activity.startActivity(intent,bndlanimation);
                    }
                });

                break;

            case 1:
                // Binds the same fields as case 0, but the tap opens
                // ParticipatedProgramDetailActivity and sends no hide_join extra.
                VH1 vh1 = (VH1) holder;
                vh1.tvdrawname.setText(drawModelList.get(position).getDraw_name());
                vh1.ivbanner.setMinimumHeight((int) (display.getHeight() * 0.15));
                Glide.with(activity).load(drawModelList.get(position).getDraw_image()).placeholder(R.drawable.app_logo).into(vh1.ivbanner);
                String startDate=drawModelList.get(position).getStart_date().split(" ")[0];
                vh1.tvstartdate.setText(startDate);
                String endDate=drawModelList.get(position).getEnd_date().split(" ")[0];
                vh1.tvenddate.setText(endDate);

                vh1.rvmain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent(activity, ParticipatedProgramDetailActivity.class);
                        intent.putExtra("item_draw_list",drawModelList.get(position));
                        Bundle bndlanimation = ActivityOptions.makeCustomAnimation(activity, R.anim.slide1, R.anim.slide2).toBundle();
                        activity.startActivity(intent,bndlanimation);
                    }
                });
                break;

            case 2:
                ViewHolder2 vh2 = (ViewHolder2) holder;
                vh2.tvdrawname.setText(drawModelList.get(position).getDraw_name());
                vh2.ivbanner.setMinimumHeight((int) (display.getHeight() * 0.15));
                Glide.with(activity).load(drawModelList.get(position).getDraw_image()).placeholder(R.drawable.app_logo).into(vh2.ivbanner);
                String startDate2=drawModelList.get(position).getStart_date().split(" ")[0];
                vh2.tvstartdate.setText(startDate2);
                String endDate2=drawModelList.get(position).getEnd_date().split(" ")[0];
                vh2.tvenddate.setText(endDate2);

                vh2.rvmain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent(activity, UserProgramDetailActivity.class);
                        intent.putExtra("item_draw_list",drawModelList.get(position));
                        intent.putExtra("hide_join","");
                        Bundle bndlanimation = ActivityOptions.makeCustomAnimation(activity, R.anim.slide1, R.anim.slide2).toBundle();
                        activity.startActivity(intent,bndlanimation);
                    }
                });

                break;

            case 3:
                // Binds the same fields again; the tap opens PrizeIWonActivity1 and adds a boolean
                // view extra set to true.
                ViewHolder3 vh3 = (ViewHolder3) holder;
                vh3.tvdrawname.setText(drawModelList.get(position).getDraw_name());
                vh3.ivbanner.setMinimumHeight((int) (display.getHeight() * 0.15));
                Glide.with(activity).load(drawModelList.get(position).getDraw_image()).placeholder(R.drawable.app_logo).into(vh3.ivbanner);
                String startDate3=drawModelList.get(position).getStart_date().split(" ")[0];
                vh3.tvstartdate.setText(startDate3);
                Log.d("START DATE 4",startDate3);
                String endDate3=drawModelList.get(position).getEnd_date().split(" ")[0];
                vh3.tvenddate.setText(endDate3);

                vh3.rvmain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent(activity, PrizeIWonActivity1.class);
                        intent.putExtra("item_draw_list",drawModelList.get(position));
                        intent.putExtra("view",true);
                        Bundle bndlanimation = ActivityOptions.makeCustomAnimation(activity, R.anim.slide1, R.anim.slide2).toBundle();
                        activity.startActivity(intent,bndlanimation);
                    }
                });
                break;

            default:break;
        }
    }

    @Override
    public int getItemCount() {
        // The row count is the list's current size; an empty list shows no rows and never reaches
        // the bind code.
        return drawModelList.size();
    }

    /**
     * VH0, VH1, ViewHolder2 and ViewHolder3 look up the same view ids in the same layout, and the
     * cast in each bind case accepts only its own type. VH0 is built only when ITEM_TYPE is 0.
     */
    class VH0 extends RecyclerView.ViewHolder {
        TextView tvproid, tvdrawname, tvstartdate, tvenddate;
        ImageView ivbanner;
        /**
         * Receives the tap listener in onBindViewHolder, so a tap anywhere on this layout opens
         * the detail screen.
         */
        RelativeLayout rvmain;
        public VH0(View viewProgram) {
            super(viewProgram);
            tvdrawname = viewProgram.findViewById(R.id.tvdrawname);
            tvproid = viewProgram.findViewById(R.id.tvproid);
            rvmain = viewProgram.findViewById(R.id.rvmain);
            ivbanner = viewProgram.findViewById(R.id.ivbanner);
            tvstartdate = viewProgram.findViewById(R.id.tvstartdate);
            tvenddate = viewProgram.findViewById(R.id.tvenddate);
        }
    }

    /**
     * Same lookups as VH0; built only when ITEM_TYPE is 1.
     */
    class VH1 extends RecyclerView.ViewHolder {
        TextView tvproid, tvdrawname, tvstartdate, tvenddate;
        ImageView ivbanner;
        RelativeLayout rvmain;
        public VH1(View viewParticipatedProgram) {
            super(viewParticipatedProgram);
            tvproid = viewParticipatedProgram.findViewById(R.id.tvproid);
            tvdrawname = viewParticipatedProgram.findViewById(R.id.tvdrawname);
            rvmain = viewParticipatedProgram.findViewById(R.id.rvmain);
            ivbanner = viewParticipatedProgram.findViewById(R.id.ivbanner);
            tvstartdate = viewParticipatedProgram.findViewById(R.id.tvstartdate);
            tvenddate = viewParticipatedProgram.findViewById(R.id.tvenddate);
        }
    }

    /**
     * Same lookups as VH0; built only when ITEM_TYPE is 2.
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

    /**
     * Same lookups as VH0; built only when ITEM_TYPE is 3.
     */
    class ViewHolder3 extends RecyclerView.ViewHolder {
        TextView tvproid, tvdrawname, tvstartdate, tvenddate;
        ImageView ivbanner;
        RelativeLayout rvmain;

        public ViewHolder3(View viewParticipatedReward) {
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
