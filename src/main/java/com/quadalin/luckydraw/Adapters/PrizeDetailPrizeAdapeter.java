/*
 * Binds a list of PrizeModel entries to rows of the item_program_detail_prize layout for a
 * ListView-style widget. A row is inflated only when no view is offered for reuse, and its three
 * text views are cached in a ViewHolder kept in the view's tag. Each bind turns the entry's rank
 * code into a label, wraps its prize count in parentheses and shows its prize text; unlike the
 * AddPrizeModel adapter it takes no callback.
 */
package com.quadalin.luckydraw.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadalin.luckydraw.Models.PrizeModel;
import com.quadalin.luckydraw.R;

import java.util.ArrayList;

public class PrizeDetailPrizeAdapeter extends BaseAdapter {
    private Context context;
    private ArrayList<PrizeModel> prizeModelList;

    public PrizeDetailPrizeAdapeter(Activity context,
                                    ArrayList<PrizeModel> prizeModelList) {

        this.context = context;

        this.prizeModelList = prizeModelList;

    }

    @Override
    public int getCount() {
        return prizeModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return prizeModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PrizeDetailPrizeAdapeter.ViewHolder viewHolder = null;
        // When convertView is null a new row is inflated and its views are found once; otherwise
        // the holder saved in the tag is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_program_detail_prize, null);

            viewHolder = new PrizeDetailPrizeAdapeter.ViewHolder();

            viewHolder.tvno_win_prize = (TextView) convertView.findViewById(R.id.tvno_win_prize);
            viewHolder.tvno_of_prize = (TextView) convertView.findViewById(R.id.tvno_of_prize);
            viewHolder.tvprize = (TextView) convertView.findViewById(R.id.tvprize);


            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PrizeDetailPrizeAdapeter.ViewHolder) convertView.getTag();
        }
        final PrizeModel model = prizeModelList.get(position);
        // Each branch fetches the entry at position again, which is the same object as model; "1"
        // to "5" map to First to Fifth Prize and "6" to Special Prize, matching by exact string.
        if (prizeModelList.get(position).getNo_win_prize().equals("1"))
        {
            viewHolder.tvno_win_prize.setText("First Prize");
        }else if (prizeModelList.get(position).getNo_win_prize().equals("2"))
        {
            viewHolder.tvno_win_prize.setText("Second Prize");
        }
        else if (prizeModelList.get(position).getNo_win_prize().equals("3"))
        {
            viewHolder.tvno_win_prize.setText("Third Prize");
        }
        else if (prizeModelList.get(position).getNo_win_prize().equals("4"))
        {
            viewHolder.tvno_win_prize.setText("Forth Prize");
        }
        else if (prizeModelList.get(position).getNo_win_prize().equals("5"))
        {
            viewHolder.tvno_win_prize.setText("Fifth Prize");

        }
        else if (prizeModelList.get(position).getNo_win_prize().equals("6"))
        {
            viewHolder.tvno_win_prize.setText("Special Prize");

        }

        // A count of 5, for example, is shown as "(5)".
        viewHolder.tvno_of_prize.setText("("+model.getNo_of_prize()+")");
        viewHolder.tvprize.setText(model.getPrize());


        return convertView;
    }


    /**
     * Cache of the row's three text views, attached to the row with setTag and read back with
     * getTag.
     */
    public class ViewHolder {

        TextView tvno_win_prize;
        TextView tvno_of_prize;
        TextView tvprize;
    }

}
