/*
 * Shows the poster user's home screen. Once a connectivity check passes, it binds the layout's
 * views, sends an authorized GET for pending draws and loads an advertisement banner. It also
 * wires toolbar items and buttons that open other screens through CommonUtils.FinishtoHome. The
 * poster token read in Defineview is sent as the Authorization header, and a successful reply is
 * parsed with Gson into DrawModel items shown in a RecyclerView, with an animated indicator only
 * when the list is non-empty. Logout and the back key each ask for confirmation first: logout
 * clears stored preferences before opening LoginActivity, and back finishes the screen only
 * through a custom full-screen dialog.
 */
package com.quadalin.luckydraw.Poster;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.quadalin.luckydraw.Adapters.PendingDrawAdapter;
import com.quadalin.luckydraw.AddProgramActivity;
import com.quadalin.luckydraw.LoginActivity;
import com.quadalin.luckydraw.Models.DrawModel;
import com.quadalin.luckydraw.Preference.CommonUtils;
import com.quadalin.luckydraw.Preference.SharedPreference;
import com.quadalin.luckydraw.R;
import com.quadalin.luckydraw.interfaces.Callpendingdraw;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the Callpendingdraw listener handed to PendingDrawAdapter, so the adapter can report a
 * row position back to this screen.
 */
public class AllOptionPosterListActivity extends AppCompatActivity implements Callpendingdraw {

    Toolbar toolbar;
    SharedPreference preference;
    /**
     * Poster token read once in Defineview; stays null when the connectivity check fails, since
     * Defineview is then never called.
     */
    String token;
    Activity activity;
    Button btnhistory,btnrunning,btnwinner,btnaddnew;
    ImageView ivpending,ivadvertisment;
    RecyclerView rvdraw;
    /**
     * Replaced with a new list on every successful response, never appended to.
     */
    ArrayList<DrawModel> drawList;
    LinearLayout llpendingdraw;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_option_poster_list);

        // Every view field, the token and activity are set only inside this branch; offline, no
        // listeners are attached and the fields stay null, so only the toast and the back dialog
        // do anything.
        if(CommonUtils.isInternetAvailable(AllOptionPosterListActivity.this)){

            // Must run first: GetPendingDraw, the banner call and all listeners below use
            // activity, token and the view fields it assigns.
            Defineview();
            GetPendingDraw();

            CommonUtils.CallPosterAdvertismentbanner(activity,ivadvertisment);

            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (item.getItemId() == R.id.resetpwd){
                        Intent resetpwd = new Intent(activity, PosterResetPasswordActivity.class);
                        startActivity(resetpwd);
                    }
                    if (item.getItemId() == R.id.logout) { Logout(); }
                    // Returning false reports the item as not consumed by this listener.
                    return false;
                }
            });

            btnhistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent history = new Intent(activity, PosterMainActivity.class);
                    // These four handlers differ only in the "intent" extra passed to
                    // PosterMainActivity: history, running, winner or pending.
                    history.putExtra("intent", "history");
                    CommonUtils.FinishtoHome(activity,history);
                }
            });

            btnrunning.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent running = new Intent(activity, PosterMainActivity.class);
                    running.putExtra("intent", "running");
                    CommonUtils.FinishtoHome(activity,running);
                }
            });

            btnwinner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent winner = new Intent(activity, PosterMainActivity.class);
                    winner.putExtra("intent", "winner");
                    CommonUtils.FinishtoHome(activity,winner);
                }
            });

            // The whole pending-draw row, not a button, is the tap target here.
            llpendingdraw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent pending = new Intent(activity, PosterMainActivity.class);
                    pending.putExtra("intent", "pending");
                    CommonUtils.FinishtoHome(activity,pending);
                }
            });

            btnaddnew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent add = new Intent(activity, AddProgramActivity.class);
                    CommonUtils.FinishtoHome(activity,add);
                }
            });
        }
        else {
            CommonUtils.nointerneterrorToast(AllOptionPosterListActivity.this,"No Internet Connection...");
        }
    }

    private void Defineview() {

        activity = this;
        toolbar = (Toolbar)findViewById(R.id.toolbar);

        preference = new SharedPreference();
        token = preference.getPosterToken(activity);

        btnhistory = (Button)findViewById(R.id.btnhistory);
        btnrunning = (Button)findViewById(R.id.btnrunning);
        btnwinner = (Button)findViewById(R.id.btnwinner);
        ivpending = (ImageView)findViewById(R.id.ivpending);
        ivadvertisment = (ImageView)findViewById(R.id.ivadvertiment);
        btnaddnew = (Button)findViewById(R.id.btnaddnew);

        llpendingdraw = (LinearLayout)findViewById(R.id.llpendingdraw);

        rvdraw = (RecyclerView)findViewById(R.id.rvraw);
    }

    /**
     * Sends one GET per call on a new RequestQueue created for that call; Volley delivers the
     * reply on the main thread, so views can be touched directly in the listener.
     */
    private void GetPendingDraw() {

        String url = "https://www.drawservice.example/api/user/pending_draw";
        Log.i("req_url",url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.i("DRAWSERVICE_RESPONSE:",response);
                        // A reply that comes after the screen is gone is dropped with it.
                        if (isDestroyed()) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getBoolean and getString both throw JSONException when their key is
                            // missing, so a reply without "message" is dropped even when status is
                            // true.
                            boolean status = jsonObject.getBoolean("status");
                            String message = jsonObject.getString("message");

                            if(status){

                                // Example: {"status":true,"message":"ok","data":[{...},{...}]}
                                // yields two DrawModel objects, a two-row list and a visible
                                // ivpending; "data":[] gives an empty list and hides ivpending.
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                drawList = new ArrayList<DrawModel>();
                                Gson gson = new Gson();
                                for(int i = 0;i<jsonArray.length();i++) {
                                    DrawModel draw = gson.fromJson(jsonArray.getJSONObject(i).toString(), DrawModel.class);
                                    drawList.add(draw);
                                }
                                // The adapter gets this activity as its Callpendingdraw listener;
                                // a fresh adapter and layout manager are set on each successful
                                // reply.
                                PendingDrawAdapter pendingDrawAdapter = new PendingDrawAdapter(activity,drawList,AllOptionPosterListActivity.this);
                                rvdraw.setLayoutManager(new LinearLayoutManager(activity,LinearLayoutManager.VERTICAL,false));
                                rvdraw.setAdapter(pendingDrawAdapter);

                                if(drawList.size() == 0){
                                    ivpending.setVisibility(View.GONE);
                                }
                                else {
                                    ivpending.setVisibility(View.VISIBLE);

                                    Glide.with(AllOptionPosterListActivity.this).load(R.drawable.notification_gif).into(ivpending);
                                }
                            }
                            else {

                                // On status false the server's message is shown, and the list and
                                // indicator keep whatever they showed before.
                                CommonUtils.errorToast(activity,message);
                            }
                        } catch (JSONException e) {
                            // Malformed JSON or missing keys end here: the trace is printed and
                            // the screen shows nothing new.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors are only logged; the user sees no message.
                Log.d("ERROR","error => "+error.toString());
            }
        }
        ){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();
                params.put("Authorization", token);
                params.put("Accept", "application/json");
                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(activity);
        requestQueue.add(stringRequest);
    }

    private void Logout() {

        new AlertDialog.Builder(activity)
                .setTitle(activity.getResources().getString(R.string.logout))
                .setMessage(activity.getResources().getString(R.string.logout_instruction))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        Intent intent = new Intent(activity, LoginActivity.class);
                        // The clear call runs before FinishtoHome, so it has completed before
                        // navigation to LoginActivity starts.
                        preference.clearSharedPreference(activity);
                        CommonUtils.FinishtoHome(activity,intent);
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .setIcon(activity.getResources().getDrawable(R.drawable.app_logo))
                .show();
    }

    /**
     * Rows reported by the adapter through this callback cause no action on this screen.
     */
    @Override
    public void pendingdraw(int position) {

    }
    /**
     * Does not call super, so the back key never finishes the activity by itself; only the exit
     * dialog's OK button does.
     */
    @Override
    public void onBackPressed() {

        final Dialog dialog = new Dialog(AllOptionPosterListActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Non-cancelable: back presses and outside taps do not dismiss it, leaving its two buttons
        // as the only way out.
        dialog.setCancelable(false);
        dialog.setContentView (R.layout.item_exit);
        // A transparent window background lets the item_exit layout draw its own shape without the
        // default dialog frame.
        dialog.getWindow ().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        AppCompatButton btnno = (AppCompatButton) dialog.findViewById(R.id.btn_cancel);
        btnno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        AppCompatButton btnyes = (AppCompatButton) dialog.findViewById(R.id.btn_ok);
        btnyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closing the dialog before finish keeps its window from staying open while the
                // activity is torn down.
                dialog.cancel();
                AllOptionPosterListActivity.this.finish();
            }
        });
        dialog.show();
        // Sizing is applied after show, stretching the dialog window to the full screen.
        dialog.getWindow ().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
