/*
 * Lists the prizes of a draw with one card per prize, each labelled from its winner number and
 * prize text, under which sits a stack of lines, one per winner, showing the winner's name and
 * telegram id side by side. The winner lines are built in code on every bind rather than declared
 * in the layout. onBindViewHolder therefore clears the container first and then rebuilds it from
 * the current PrizeModel's winner list.
 */
package com.quadalin.luckydraw.Adapters;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quadalin.luckydraw.Models.PrizeModel;
import com.quadalin.luckydraw.R;

import java.util.ArrayList;

public class PosterWinnerDetailAdapter extends RecyclerView.Adapter<PosterWinnerDetailAdapter.ViewHolder> {

    ArrayList<PrizeModel> prizeModeList;
    Activity activity;
    LayoutInflater inflater;

    public PosterWinnerDetailAdapter(Activity activity, ArrayList<PrizeModel> prizeModeList) {

        this.activity = activity;
        this.prizeModeList = prizeModeList;
        inflater = LayoutInflater.from(activity);

    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_poster_winner, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Winner numbers "1" to "5" get ordinal labels and "6" gets the special label. A null or
        // any other value leaves the label empty.
        holder.tvno_win_prize.setText("");
        if (prizeModeList.get(position).getWinnner_no() != null) {
            if (prizeModeList.get(position).getWinnner_no().equals("1")) {


                // For example, winner number "3" with prize text "Gift" shows "Third Prize :
                // Gift".
                holder.tvno_win_prize.setText("First Prize : " + prizeModeList.get(position).getPrize());

            } else if (prizeModeList.get(position).getWinnner_no().equals("2")) {


                holder.tvno_win_prize.setText("Second Prize : " + prizeModeList.get(position).getPrize());

            } else if (prizeModeList.get(position).getWinnner_no().equals("3")) {


                holder.tvno_win_prize.setText("Third Prize : " + prizeModeList.get(position).getPrize());

            } else if (prizeModeList.get(position).getWinnner_no().equals("4")) {


                holder.tvno_win_prize.setText("Forth Prize : " + prizeModeList.get(position).getPrize());

            } else if (prizeModeList.get(position).getWinnner_no().equals("5")) {


                holder.tvno_win_prize.setText("Fifth Prize : " + prizeModeList.get(position).getPrize());

            } else if (prizeModeList.get(position).getWinnner_no().equals("6")) {


                holder.tvno_win_prize.setText("Special Prize : " + prizeModeList.get(position).getPrize());

            }
        }


        // recycled holders still carry the rows of their previous item
        holder.extend_lyt.removeAllViews();

        // One line is built per winner: a prize with three winners yields three lines, and an
        // empty winner list leaves the container empty after the clear above.
        for (int i = 0; i < prizeModeList.get(position).getWinnerlist().size(); i++) {

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout myLinear = new LinearLayout(activity);
            // Padding is given in raw pixels, so its physical size changes with screen density,
            // while the text size below is in scaled pixels.
            myLinear.setPadding(15, 15, 15, 15);
            myLinear.setLayoutParams(layoutParams);
            myLinear.setGravity(Gravity.CENTER);
            myLinear.setOrientation(LinearLayout.HORIZONTAL);

            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
            // Both text views get weight 1, so they share the line equally on either side of the
            // separator.
            layoutParams1.weight = 1.0f;

            layoutParams1.gravity = Gravity.CENTER;

            TextView tvname = new TextView(activity);
            tvname.setLayoutParams(layoutParams1);
            tvname.setGravity(Gravity.CENTER);
            tvname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            tvname.setTextColor(activity.getResources().getColor(R.color.black));
            tvname.setText(prizeModeList.get(position).getWinnerlist().get(i).getName());
            myLinear.addView(tvname);


            // A 1 by 25 pixel view with no background set, placed between the name and the
            // telegram id as a gap.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(1, 25);

            View separt = new View(activity);
            separt.setLayoutParams(param);
            myLinear.addView(separt);

            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams2.weight = 1.0f;

            layoutParams2.gravity = Gravity.CENTER;

            TextView tvtelegram_id = new TextView(activity);
            tvtelegram_id.setLayoutParams(layoutParams2);
            tvtelegram_id.setGravity(Gravity.CENTER);
            tvtelegram_id.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            tvtelegram_id.setTextColor(activity.getResources().getColor(R.color.black));
            tvtelegram_id.setText(prizeModeList.get(position).getWinnerlist().get(i).getTelegram_id());
            myLinear.addView(tvtelegram_id);


            // Each finished line is appended to the container in winner-list order.
            holder.extend_lyt.addView(myLinear);

        }


    }

    @Override
    public int getItemCount() {
        return prizeModeList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvno_win_prize, tvprizeamount;
        LinearLayout ll_detail, extend_lyt;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvno_win_prize = itemView.findViewById(R.id.tvno_win_prize);
            tvprizeamount = itemView.findViewById(R.id.tvprizeamount);
            ll_detail = itemView.findViewById(R.id.ll_detail);
            extend_lyt = itemView.findViewById(R.id.extend_lyt);


        }
    }
}
