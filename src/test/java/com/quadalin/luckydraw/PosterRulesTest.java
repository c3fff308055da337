/*
 * Checks under Robolectric that PosterProgramAdapter keeps nothing of an earlier draw on a
 * recycled holder. Each adapter gets one holder, which is bound to one draw and then to another,
 * the way RecyclerView reuses a row. The test then asserts on the row's views and on the intent a
 * tap starts. Draws are built from JSON by Gson, so only the listed fields are set.
 */
package com.quadalin.luckydraw;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.quadalin.luckydraw.Adapters.PosterProgramAdapter;
import com.quadalin.luckydraw.Models.DrawModel;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** Rules the poster lists rest on. */
public class PosterRulesTest extends AppTest {

    /** A holder recycled from one draw to another shows and opens only the draw it now holds. */
    @Test
    public void recycledRowsKeepNothingOfTheirPreviousDraw() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView parent = new RecyclerView(activity);
        parent.setLayoutManager(new LinearLayoutManager(activity));
        ArrayList<DrawModel> draws = new ArrayList<DrawModel>();
        draws.add(draw("1", "0", "2"));
        draws.add(draw("2", "2", "0"));

        PosterProgramAdapter history = new PosterProgramAdapter(activity, draws, 1, null);
        RecyclerView.ViewHolder row = history.onCreateViewHolder(parent, 0);
        // Binding position 0 and then position 1 on the same holder is the recycling, so the
        // checks that follow must match draw 2 (status 2, promotion 0).
        history.onBindViewHolder(row, 0);
        history.onBindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.btnrepeatepro).getVisibility());
        row.itemView.performClick();
        // Nothing was started, so a tap on the row body opens no screen; only the banner opens
        // one, with draw 2 as its extra.
        assertNull(started());
        row.itemView.findViewById(R.id.ivbanner).performClick();
        assertEquals("2", ((DrawModel) started().getSerializableExtra("item_draw_list")).getId());
        // Binding back to draw 1 must switch the banner's click off again.
        history.onBindViewHolder(row, 0);
        assertFalse(row.itemView.findViewById(R.id.ivbanner).isClickable());

        PosterProgramAdapter running = new PosterProgramAdapter(activity, draws, 2, null);
        row = running.onCreateViewHolder(parent, 0);
        running.onBindViewHolder(row, 0);
        running.onBindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.rvpromote).getVisibility());
        // After moving from draw 1 to draw 2, rvpromote must show and the item view must have no
        // background left from the earlier binding.
        assertNull(row.itemView.getBackground());
    }

    private static DrawModel draw(String id, String status, String promotion) {
        return new Gson().fromJson("{\"id\":\"" + id + "\",\"draw_name\":\"Draw " + id + "\",\"draw_image\":\"\","
                + "\"start_date\":\"2030-01-01 09:00:00\",\"end_date\":\"2030-01-02 09:00:00\",\"draw_status\":\""
                + status + "\",\"promotion_status\":\"" + promotion + "\",\"total_users\":\"0\"}", DrawModel.class);
    }
}
