/*
 * Shows a list of AddPrizeModel entries in a ListView-style widget, one row per prize, built from
 * the item_program_detail_prize layout. getView inflates a row only when none is offered for
 * reuse, caches its three text views in a ViewHolder stored as the view's tag, then fills them
 * from the entry at that position. The rank code becomes a label, the count is wrapped in
 * parentheses and the prize text is shown as is. The list is held by reference, so getCount and
 * getView always read the caller's current list.
 */
package com.quadalin.luckydraw.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalin.luckydraw.Models.AddPrizeModel;
import com.quadalin.luckydraw.R;
import com.quadalin.luckydraw.interfaces.CallEditPrize;

import java.util.ArrayList;

public class PrizeAdapeter extends BaseAdapter {
    private Context context;
    private ArrayList<AddPrizeModel> priceModelArrayList;
    CallEditPrize mcallEditPrize;


    public PrizeAdapeter(Activity context,
                         ArrayList<AddPrizeModel> priceModelArrayList, CallEditPrize mcallEditPrize) {

        this.context = context;

        this.priceModelArrayList = priceModelArrayList;
        this.mcallEditPrize = mcallEditPrize;


    }

    @Override
    public int getCount() {
        return priceModelArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return priceModelArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position, so ids shift when entries are inserted or removed
        // ahead of a row.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A null convertView means there is nothing to recycle, so a new row is inflated and its
        // views are looked up once; later binds of that row read them back from the tag instead of
        // calling findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_program_detail_prize, null);

            viewHolder = new ViewHolder();

            viewHolder.tvno_win_prize = (TextView) convertView.findViewById(R.id.tvno_win_prize);
            viewHolder.tvno_of_prize = (TextView) convertView.findViewById(R.id.tvno_of_prize);
            viewHolder.tvprize = (TextView) convertView.findViewById(R.id.tvprize);


            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final AddPrizeModel model = priceModelArrayList.get(position);
        // The rank code is compared as an exact string: "1" to "5" give First to Fifth Prize and
        // "6" gives Special Prize, so a value such as "01" or " 1" matches no branch.
        if (model.getNo_win_prize().equals("1"))
        {
            viewHolder.tvno_win_prize.setText("First Prize");
        }else if (model.getNo_win_prize().equals("2"))
        {
            viewHolder.tvno_win_prize.setText("Second Prize");
        }
        else if (model.getNo_win_prize().equals("3"))
        {
            viewHolder.tvno_win_prize.setText("Third Prize");
        }
        else if (model.getNo_win_prize().equals("4"))
        {
            viewHolder.tvno_win_prize.setText("Forth Prize");
        }
        else if (model.getNo_win_prize().equals("5"))
        {
            viewHolder.tvno_win_prize.setText("Fifth Prize");

        }
        else if (model.getNo_win_prize().equals("6"))
        {
            viewHolder.tvno_win_prize.setText("Special Prize");

        }

        // A count of 3, for example, is shown as "(3)".
        viewHolder.tvno_of_prize.setText("("+model.getNo_of_prize()+")");
        viewHolder.tvprize.setText(model.getPrize());


        return convertView;
    }


    /**
     * Holds the row's views found at inflate time so a recycled row can be rebound without
     * searching its layout again.
     */
    public class ViewHolder {

        TextView tvno_win_prize;
        TextView tvno_of_prize;
        TextView tvprize;
        LinearLayout ll_main;

    }

}
