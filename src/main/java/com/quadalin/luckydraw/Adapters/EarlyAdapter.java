/*
 * Lists PrizeModel early-bird prizes in item_early_bird rows, each with three text fields. The
 * layout is picked by the ITEM_TYPE given to the constructor rather than by RecyclerView's
 * viewType, and only type 0 builds and binds a holder.
 */
package com.quadalin.luckydraw.Adapters;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quadalin.luckydraw.Models.PrizeModel;
import com.quadalin.luckydraw.R;

import java.util.ArrayList;
import java.util.List;

public class EarlyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    LayoutInflater inflater;
    List<PrizeModel> prizeModelList;
    Activity activity;


    /**
     * Fixed for the adapter's lifetime: the constructor overwrites this default, and both
     * onCreateViewHolder and onBindViewHolder branch on it.
     */
    int ITEM_TYPE = 0;

    public EarlyAdapter(Activity activity, ArrayList<PrizeModel> prizeModelList, int ITEM_TYPE) {
        this.activity = activity;
        this.prizeModelList = prizeModelList;
        this.ITEM_TYPE = ITEM_TYPE;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        if (ITEM_TYPE == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_early_bird, parent, false);
            vh = new VH0(view);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        if (ITEM_TYPE == 0) {
            VH0 vh0 = (VH0) holder;
            vh0.tv1.setText(prizeModelList.get(position).getE_no_win_prize());
            // The prize count is wrapped in parentheses by string concatenation, so a count of 5
            // shows as "(5)"; tv1 and tv3 get the win-prize value and the prize text unchanged.
            vh0.tv2.setText("(" + prizeModelList.get(position).getE_no_of_prize() + ")");
            vh0.tv3.setText(prizeModelList.get(position).getE_prize());
        }
    }

    @Override
    public int getItemCount() {
        return prizeModelList.size();
    }

    /**
     * Looks up the text views by the ids t1, t2 and t3 once per inflated row, so binding only sets
     * text.
     */
    class VH0 extends RecyclerView.ViewHolder {
        TextView tv1, tv2, tv3;
        RelativeLayout rvmain;
        ImageView ivbanner;

        public VH0(@NonNull View itemView) {
            super(itemView);
            tv1 = itemView.findViewById(R.id.t1);
            tv2 = itemView.findViewById(R.id.t2);
            tv3 = itemView.findViewById(R.id.t3);
        }
    }
}
