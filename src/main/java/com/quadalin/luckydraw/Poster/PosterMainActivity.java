/*
 * Lists a poster's draws for one state. The "intent" extra is read once and drives three matching
 * if-chains: the title in onCreate, the path in GetDrawList, and the adapter in its reply handler.
 * A missing or unknown value falls to the history branch in each chain. Gson parses the reply's
 * "data" array into DrawModel rows. Adapters call back into this activity through CallPromotion
 * and Callpendingdraw; callback() posts a promotion and then reloads the whole list with
 * GetDrawList.
 */
package com.quadalin.luckydraw.Poster;

import android.app.Activity;
import android.content.Intent;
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
import com.quadalin.luckydraw.Adapters.PendingDrawAdapter;
import com.quadalin.luckydraw.Adapters.PosterProgramAdapter;
import com.quadalin.luckydraw.Models.DrawModel;
import com.quadalin.luckydraw.Preference.CommonUtils;
import com.quadalin.luckydraw.Preference.SharedPreference;
import com.quadalin.luckydraw.R;
import com.quadalin.luckydraw.interfaces.CallPromotion;
import com.quadalin.luckydraw.interfaces.Callpendingdraw;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The poster's draws by state, chosen by the extra "intent": "history" (all, PosterProgramAdapter
 * type 1), "running" (type 2, with promotion), "winner" (ended, type 3) and "pending"
 * (PendingDrawAdapter).
 */
public class PosterMainActivity extends AppCompatActivity implements CallPromotion, Callpendingdraw {

    Activity activity;
    SharedPreference preference;
    /**
     * intent may be null; every comparison calls equals on a literal, so null acts like "history".
     */
    String token, intent;
    TextView tvtitle;
    RecyclerView rvdraw;
    ArrayList<DrawModel> drawList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster_main);

        // Must come before the title switch, which reads intent and tvtitle.
        Initializable();

        // The cases follow the same order as in GetDrawList and its adapter choice, so a new state
        // has to be added to all three chains.
        if ("running".equals(intent)) {
            tvtitle.setText(R.string.running_draws);
        } else if ("winner".equals(intent)) {
            tvtitle.setText(R.string.winner_draws);
        } else if ("pending".equals(intent)) {
            tvtitle.setText(R.string.pending_draws);
        } else {
            tvtitle.setText(R.string.draw_history);
        }

        GetDrawList();
    }

    private void Initializable() {
        activity = this;
        preference = new SharedPreference();
        // Read once; every request of this screen, promotions included, sends this value.
        token = preference.getPosterToken(activity);
        intent = getIntent().getStringExtra("intent");

        tvtitle = findViewById(R.id.tvtitle);
        rvdraw = findViewById(R.id.rvdraw);
    }

    private void GetDrawList() {
        String path;
        // Example: intent "winner" requests /api/user/winner_draw on the service, while null or
        // any unmatched value requests history_draw.
        if ("running".equals(intent)) {
            path = "running_draw";
        } else if ("winner".equals(intent)) {
            path = "winner_draw";
        } else if ("pending".equals(intent)) {
            path = "pending_draw";
        } else {
            path = "history_draw";
        }
        String url = "https://www.drawservice.example/api/user/" + path;
        Log.i("req_url", url);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("DRAWSERVICE_RESPONSE:", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean status = jsonObject.getBoolean("status");
                            // Both keys are required; a missing one throws into the catch, which
                            // only logs and leaves any earlier adapter in place.
                            String message = jsonObject.getString("message");

                            if (status) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                // A new list and a new adapter are built on every load, so the
                                // reload after a promotion replaces the rows instead of adding to
                                // them.
                                drawList = new ArrayList<DrawModel>();
                                Gson gson = new Gson();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    DrawModel draw = gson.fromJson(jsonArray.getJSONObject(i).toString(), DrawModel.class);
                                    drawList.add(draw);
                                }

                                // Passing PosterMainActivity.this lets the adapters call
                                // callback() and pendingdraw() on this screen.
                                RecyclerView.Adapter adapter;
                                if ("running".equals(intent)) {
                                    adapter = new PosterProgramAdapter(activity, drawList, 2, PosterMainActivity.this);
                                } else if ("winner".equals(intent)) {
                                    adapter = new PosterProgramAdapter(activity, drawList, 3, PosterMainActivity.this);
                                } else if ("pending".equals(intent)) {
                                    adapter = new PendingDrawAdapter(activity, drawList, PosterMainActivity.this);
                                } else {
                                    adapter = new PosterProgramAdapter(activity, drawList, 1, PosterMainActivity.this);
                                }
                                // Set only on status true; on status false the old rows stay and a
                                // toast shows the message.
                                rvdraw.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
                                rvdraw.setAdapter(adapter);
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
                // Network and HTTP failures are only logged, so no message reaches the poster.
                Log.d("ERROR", "error => " + error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The poster token goes in as stored, with nothing prefixed.
                params.put("Authorization", token);
                params.put("Accept", "application/json");
                return params;
            }
        };

        // Each load, including each reload after a promotion, builds its own RequestQueue.
        RequestQueue requestQueue = Volley.newRequestQueue(activity);
        requestQueue.add(stringRequest);
    }

    /**
     * Promote icon of a running row: asks for a promotion of the draw, shows the answer and
     * reloads the list so the row shows its new state.
     */
    @Override
    public void callback(final String id) {
        String url = "https://www.drawservice.example/api/user/promoteDraw";
        Log.i("req_url", url);

        // POSTs the draw id as a form field with the poster token; no progress bar is shown while
        // it runs.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("DRAWSERVICE_RESPONSE:", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean status = jsonObject.getBoolean("status");
                            String message = jsonObject.getString("message");

                            if (status) {
                                CommonUtils.successToast(activity, message);
                            } else {
                                CommonUtils.errorToast(activity, message);
                            }
                            // Reloads after both success and refusal so the rows match the server;
                            // this is skipped when the reply is not valid JSON.
                            GetDrawList();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request neither shows a message nor reloads.
                Log.d("ERROR", "error => " + error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // id is passed on exactly as the adapter gave it.
                params.put("draw_id", id);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", token);
                params.put("Accept", "application/json");
                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(activity);
        requestQueue.add(stringRequest);
    }

    @Override
    public void pendingdraw(int position) {

    }

    @Override
    public void onBackPressed() {
        // The poster home finished itself when it opened this screen, so back returns to a fresh one.
        Intent i = new Intent(activity, AllOptionPosterListActivity.class);
        // CLEAR_TASK with NEW_TASK ends every activity of the task, this one included, before the
        // home starts, so back from the home does not return here.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }
}
