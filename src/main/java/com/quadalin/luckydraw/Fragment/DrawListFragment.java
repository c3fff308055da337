/*
 * Loads one list for a tab. onCreateView fills the fields from the stored user token and the
 * hosting activity's extras, then sends one GET to the host joined with the subclass's listPath().
 * On a successful reply, the "data" array becomes DrawModel objects through Gson and is shown with
 * the adapter the subclass returns from listAdapter(). Subclasses read the package-level fields
 * activity, intent and intentid, so those must be set before either hook runs. A reply with status
 * false only shows its message, while a 401 with status true sends the user to LoginActivity.
 */
package com.quadalin.luckydraw.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.quadalin.luckydraw.LoginActivity;
import com.quadalin.luckydraw.Models.DrawModel;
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
 * One tab of UserMainActivity: GETs a list of DrawModel and shows it in rvlist. Each tab gives
 * the path to load and the row adapter; both may depend on the activity's "intent" ("all" when
 * absent) and "intentid" (country id, "0" = all countries when absent).
 */
abstract class DrawListFragment extends Fragment {

    Activity activity;
    SharedPreference preference;
    /**
     * Never null once Initializable has run, so subclasses can call intent.equals(...) without a
     * null check.
     */
    String token, intent, intentid;
    RecyclerView rvlist;
    TextView tvempty;
    /**
     * Replaced by a new list on each successful reply; rows are never appended to an older list.
     */
    ArrayList<DrawModel> drawList;

    /** Path after the host, e.g. "/api/user/participatedDraw". */
    abstract String listPath();

    /** The row adapter for the loaded list. */
    abstract RecyclerView.Adapter listAdapter(ArrayList<DrawModel> list);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        // Initializable must come before GetList, because listPath() and the header read intent,
        // intentid and token. The view is returned before the reply arrives, so the list stays
        // empty until onResponse sets an adapter.
        Initializable(view);
        GetList();
        return view;
    }

    private void Initializable(View view) {
        activity = getActivity();
        preference = new SharedPreference();
        // null for a guest; Volley then sends no Authorization header.
        token = preference.getUserToken(activity);

        intent = activity.getIntent().getStringExtra("intent");
        if (intent == null) {
            intent = "all";
        }
        intentid = activity.getIntent().getStringExtra("intentid");
        if (intentid == null) {
            intentid = "0";
        }

        rvlist = view.findViewById(R.id.rvlist);
        tvempty = view.findViewById(R.id.tvempty);
    }

    private void GetList() {
        // Example: OngoingProgram with intent "all" and intentid "5" requests the host followed by
        // /api/user-draw-list/5.
        String url = "https://www.prizedraw.example" + listPath();
        Log.i("req_url", url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("LIST_RESPONSE:", response);
                        try {
                            // A body without a boolean "status" or a string "message" throws
                            // JSONException into the catch below, which only logs, so the tab is
                            // left without an adapter.
                            JSONObject jsonObject = new JSONObject(response);
                            boolean status = jsonObject.getBoolean("status");
                            String message = jsonObject.getString("message");

                            if (status) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                drawList = new ArrayList<DrawModel>();
                                Gson gson = new Gson();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each element is turned back into JSON text for Gson to parse
                                    // into one DrawModel.
                                    DrawModel draw = gson.fromJson(jsonArray.getJSONObject(i).toString(), DrawModel.class);
                                    drawList.add(draw);
                                }
                                rvlist.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
                                // The layout manager and adapter are set only here, on a
                                // successful reply; a new adapter replaces any earlier one.
                                rvlist.setAdapter(listAdapter(drawList));

                                // An empty "data" array still gets an adapter with zero rows, and
                                // tvempty is shown so the tab is not blank.
                                if (drawList.size() == 0) {
                                    tvempty.setVisibility(View.VISIBLE);
                                } else {
                                    tvempty.setVisibility(View.GONE);
                                }
                            } else {
                                // Status false leaves the RecyclerView and tvempty as they were.
                                CommonUtils.errorToast(activity, message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("ERROR", "error => " + error.toString());
                // This is null when no HTTP reply came back, for example on a timeout or with no
                // connection, so such errors are only logged.
                NetworkResponse networkResponse = error.networkResponse;
                // Unauthorized with status true: drop the token and go to login. Both tabs may
                // get it; only the first one still finds the activity running.
                if (networkResponse != null && networkResponse.statusCode == 401 && !activity.isFinishing()) {
                    try {
                        // The 401 body is decoded with the platform default charset and must hold
                        // "status" and "message"; otherwise the catch only logs and nothing else
                        // happens.
                        JSONObject jsonObject = new JSONObject(new String(networkResponse.data));
                        boolean status = jsonObject.getBoolean("status");
                        String message = jsonObject.getString("message");
                        if (status) {
                            CommonUtils.errorToast(activity, message);
                            // Clears the shared static token before opening login; finish() then
                            // removes this activity so back from login does not return to it.
                            CommonUtils.USER_TOKEN = null;
                            Intent login = new Intent(activity, LoginActivity.class);
                            activity.startActivity(login);
                            activity.finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", token);
                headers.put("Accept", "application/json");
                return headers;
            }
        };

        // Each GetList call builds its own RequestQueue from the activity.
        RequestQueue requestQueue = Volley.newRequestQueue(activity);
        requestQueue.add(stringRequest);
    }
}
