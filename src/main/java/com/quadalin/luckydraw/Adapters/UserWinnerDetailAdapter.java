/*
 * Lists a user's winning entries in a RecyclerView, one UserWinnerModel per row. Binding writes a
 * rank message built from the win number and joins the entry's prizes into one block of text. It
 * also makes the video icon open a full-screen dialog that plays the entry's draw video from its
 * path.
 */
package com.quadalin.luckydraw.Adapters;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quadalin.luckydraw.Models.UserWinnerModel;
import com.quadalin.luckydraw.R;

import java.util.ArrayList;

/**
 * Keeps the activity to reach string resources and to own the video dialog. The list is held by
 * reference, so the owner must notify the adapter after changing it.
 */
public class UserWinnerDetailAdapter extends RecyclerView.Adapter<UserWinnerDetailAdapter.ViewHolder> {
    ArrayList<UserWinnerModel> userWinnerArrayList;
    LayoutInflater inflater;
    Activity activity;

    public UserWinnerDetailAdapter(Activity activity,ArrayList<UserWinnerModel> userWinnerArrayList) {
        this.activity=activity;
        this.userWinnerArrayList=userWinnerArrayList;
        inflater = LayoutInflater.from(activity);
    }

    @NonNull
    @Override
    public UserWinnerDetailAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching to parent; RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_winner_details, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UserWinnerDetailAdapter.ViewHolder holder, int position) {
        // win_no is compared as a string from "1" to "6", with "6" shown as a special prize. A
        // null or any other value leaves the text empty.
        holder.tvno_win_prize.setText("");
        // equals matches the exact text only, so values such as " 1" or "01" match no branch and
        // leave the text empty.
        if(userWinnerArrayList.get(position).getWin_no()!=null){
            if(userWinnerArrayList.get(position).getWin_no().equals("1")){
                // The message is the congratulation string, then an English ordinal written into
                // the code with a space on each side, then the prize_won string.
                holder.tvno_win_prize.setText(activity.getResources().getString(R.string.congratulation_you_won)+" First "+activity.getResources().getString(R.string.prize_won));
            }else if(userWinnerArrayList.get(position).getWin_no().equals("2")){
                holder.tvno_win_prize.setText(activity.getResources().getString(R.string.congratulation_you_won)+" Second "+activity.getResources().getString(R.string.prize_won));
            }else if(userWinnerArrayList.get(position).getWin_no().equals("3")){
                holder.tvno_win_prize.setText(activity.getResources().getString(R.string.congratulation_you_won)+" Third "+activity.getResources().getString(R.string.prize_won));
            }else if(userWinnerArrayList.get(position).getWin_no().equals("4")){
                holder.tvno_win_prize.setText(activity.getResources().getString(R.string.congratulation_you_won)+" Fourth "+activity.getResources().getString(R.string.prize_won));
            }else if(userWinnerArrayList.get(position).getWin_no().equals("5")){
                holder.tvno_win_prize.setText(activity.getResources().getString(R.string.congratulation_you_won)+" Fifth "+activity.getResources().getString(R.string.prize_won));
            }else if(userWinnerArrayList.get(position).getWin_no().equals("6")){
                holder.tvno_win_prize.setText(activity.getResources().getString(R.string.congratulation_you_won)+" Special "+activity.getResources().getString(R.string.prize_won));
            }

        }


        // Every prize in the list is shown, one a line. An empty list leaves the text empty.
        String prizes = "";
        for(int i=0;i<userWinnerArrayList.get(position).getUserWinnerPrizelist().size();i++){
            // For prizes A and B the loop first makes "A", then "A" + "\n" + "B", so the text is
            // "A\nB" with no trailing newline.
            prizes += (i == 0 ? "" : "\n") + userWinnerArrayList.get(position).getUserWinnerPrizelist().get(i).getPrize();
        }
        holder.tvprizeamount.setText(prizes);
        // Read at bind time and captured by the listener, so a tap plays the path this row had
        // when it was bound.
        String videolink=userWinnerArrayList.get(position).getDraw_video();
        holder.ivdrawvideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on every tap.
                Dialog dialog=new Dialog(activity);
                // Must come before setContentView, since Android accepts window features only
                // before content is added.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_show_draw_video);
                // A transparent window background leaves only the layout's own drawing visible
                // around the video.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                VideoView videoView=dialog.findViewById(R.id.videoview);
                Log.e("VideoLink",""+videolink);
                videoView.setVideoPath(videolink);
                // Playback is requested before show(); VideoView starts once the path is prepared.
                videoView.start();
                dialog.show();
                // Set after show() so the dialog window fills the screen in both directions.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per winning entry; an empty list shows nothing.
        return userWinnerArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView tvno_win_prize,tvprizeamount;
        ImageView ivdrawvideo;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvno_win_prize = itemView.findViewById(R.id.tvno_win_prize);
            tvprizeamount = itemView.findViewById(R.id.tvprizeamount);
            ivdrawvideo = itemView.findViewById(R.id.ivdrawvideo);
        }
    }

}
