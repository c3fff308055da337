/*
 * Shows the prize winners of one draw to its poster. Initializable takes the DrawModel passed as
 * the "item_draw_list" extra and the poster token. onCreate shows the draw name and then GETs
 * winnerRecord followed by the draw's id. Gson parses each element of the reply's "data" array
 * into one PrizeModel, and the list goes to PosterWinnerDetailAdapter.
 */
package com.quadalin.luckydraw.Poster;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.quadalin.luckydraw.Adapters.PosterWinnerDetailAdapter;
import com.quadalin.luckydraw.Models.DrawModel;
import com.quadalin.luckydraw.Models.PrizeModel;
import com.quadalin.luckydraw.Preference.CommonUtils;
import com.quadalin.luckydraw.Preference.SharedPreference;
import com.quadalin.luckydraw.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Winners of one ended draw (extra "item_draw_list"): one card per prize with its winners.
 */
public class WinnerRecordActivity extends AppCompatActivity {

    Activity activity;
    SharedPreference preference;
    /**
     * The poster token, sent unchanged as the Authorization header.
     */
    String token;
    DrawModel drawModel;
    TextView tvdrawname;
    RecyclerView rvwinner;
    ArrayList<PrizeModel> prizeList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_winner_record);

        // Must run before setText, because drawModel is set there.
        Initializable();
        // The name comes from the passed model, so it shows before the request is answered.
        tvdrawname.setText(drawModel.getDraw_name());
        GetWinnerRecord();
    }

    private void Initializable() {
        activity = this;
        preference = new SharedPreference();
        token = preference.getPosterToken(activity);
        // The extra is required: drawModel is used without a null check in onCreate and in the
        // URL.
        drawModel = (DrawModel) getIntent().getSerializableExtra("item_draw_list");

        tvdrawname = findViewById(R.id.tvdrawname);
        rvwinner = findViewById(R.id.rvwinner);
    }

    private void GetWinnerRecord() {
        // Example: a draw whose getId() gives "12" requests /api/user/winnerRecord/12.
        String url = "https://www.drawservice.example/api/user/winnerRecord/" + drawModel.getId();
        Log.i("req_url", url);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("DRAWSERVICE_RESPONSE:", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean status = jsonObject.getBoolean("status");
                            // A reply lacking "status" or "message" throws into the catch, and the
                            // list stays empty.
                            String message = jsonObject.getString("message");

                            if (status) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                // Built fresh on each reply; one element of "data" becomes one
                                // PrizeModel and one row.
                                prizeList = new ArrayList<PrizeModel>();
                                Gson gson = new Gson();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    PrizeModel prize = gson.fromJson(jsonArray.getJSONObject(i).toString(), PrizeModel.class);
                                    prizeList.add(prize);
                                }
                                rvwinner.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
                                // The adapter is set only on status true; status false shows the
                                // message instead.
                                rvwinner.setAdapter(new PosterWinnerDetailAdapter(activity, prizeList));
                            } else {
                                CommonUtils.errorToast(activity, message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged; the screen keeps the draw name and an empty list.
                Log.d("ERROR", "error => " + error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", token);
                params.put("Accept", "application/json");
                return params;
            }
        };

        // A queue of its own, built from this activity.
        RequestQueue requestQueue = Volley.newRequestQueue(activity);
        requestQueue.add(stringRequest);
    }
}
