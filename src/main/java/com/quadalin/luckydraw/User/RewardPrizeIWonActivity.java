/*
 * Shows the reward details of one draw the user won. onCreate checks connectivity, binds the
 * views, reads the DrawModel and a "view" flag from the launching intent, then calls
 * GetWinnerList. GetWinnerList fetches the winner records with the stored token, fills the title,
 * banner, prize and early-bird sections, and wires a button that plays the draw video in a
 * full-screen dialog. A 401 reply whose body has status true clears the cached token and opens
 * login. setHandler and convertIntoTime turn a video position into seek-bar progress and
 * clock-style labels.
 */
package com.quadalin.luckydraw.User;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.quadalin.luckydraw.LoginActivity;
import com.quadalin.luckydraw.Models.DrawModel;
import com.quadalin.luckydraw.Models.UserWinnerModel;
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
 * The screen's state lives in fields; Initializable sets the views, token and activity reference
 * before any request or click handler reads them.
 */
public class RewardPrizeIWonActivity extends AppCompatActivity {

    Activity activity;
    Display display;

    SharedPreference preference;
    /**
     * Read once in Initializable and sent unchanged as the Authorization header of the winner
     * request.
     */
    String token;

    TextView tvprogramtitle, tvprizetitle, tvwiningprize, tvwinearlybirdprize,ctxt_erlybirds,ctxt_prizetitle,ctxt_winprize;
    ImageView ivhome;
    RoundedImageView ivbanner;
    RecyclerView rvwinnerdetail;
    ArrayList<UserWinnerModel> userWinnerArrayList;


    /**
     * Comes from the "item_draw_list" extra; GetWinnerList takes the draw id from it, so the
     * launching screen must supply it.
     */
    DrawModel drawModel;
    Boolean getview;
    VideoView videoview;
    SeekBar video_seekbar;
    Handler videoHandler;
    ImageView ivdrawvideo, img_appicon;
    TextView video_end_time, video_start_time;
    Runnable videoRunnable;
    View view,view1,view2,view3;
    RelativeLayout rel_video;
    LinearLayout li_early,li_won;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prize_iwon_reward);

        // Without a connection only a toast is shown. No views are bound and no request is made,
        // so the screen stays at its bare layout.
        if (CommonUtils.isInternetAvailable(RewardPrizeIWonActivity.this)) {

            Initializable();
            // Needs display from Initializable, so the order matters. The banner is at least 15%
            // of the screen height: on a 1920 px tall display that is 288 px.
            ivbanner.setMinimumHeight((int) (0.15 * display.getHeight()));

            Intent intent = getIntent();
            if (intent != null) {
                drawModel = (DrawModel) intent.getSerializableExtra("item_draw_list");
                // getBoolean returns false when the "view" key is absent. getExtras() itself must
                // be non-null for this line to run.
                getview = getIntent().getExtras().getBoolean("view");
            }
            GetWinnerList();

            img_appicon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, AllOptionUserListActivity.class);
                    // Clearing the task means Back from the list screen won't return here; the
                    // app-icon handler above does the same.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(activity, R.anim.slide1, R.anim.slide2).toBundle();
                    startActivity(intent, bndlanimation);
                }
            });

            ivhome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, AllOptionUserListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(activity, R.anim.slide1, R.anim.slide2).toBundle();
                    startActivity(intent, bndlanimation);
                }
            });
        } else {
            CommonUtils.nointerneterrorToast(RewardPrizeIWonActivity.this, "No Internet Connection...");
        }
    }

    private void Initializable() {
        activity = RewardPrizeIWonActivity.this;


        // Kept in a field because onCreate sizes the banner from its height.
        display = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        preference = new SharedPreference();
        token = preference.getUserToken(activity);


        ivbanner = findViewById(R.id.ivbanner);
        rvwinnerdetail = findViewById(R.id.rvwinnerdetail);
        ivhome = findViewById(R.id.ivhome);
        img_appicon = findViewById(R.id.img_appicon);
        tvprogramtitle = findViewById(R.id.tvprogramtitle);
        tvprizetitle = findViewById(R.id.tvprizetitle);
        tvwiningprize = findViewById(R.id.tvwiningprize);
        tvwinearlybirdprize = findViewById(R.id.tvwinearlybirdprize);
        ivdrawvideo = findViewById(R.id.ivdrawvideo);
        ctxt_prizetitle = findViewById(R.id.ctxt_prizetitle);
        ctxt_winprize = findViewById(R.id.ctxt_winprize);
        ctxt_erlybirds = findViewById(R.id.ctxt_erlybirds);
        rel_video = findViewById(R.id.rel_video);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        view3 = findViewById(R.id.view3);
    }

    private void GetWinnerList() {
        // The draw id is appended as the last path segment, so each draw has its own details URL.
        String geturl = "https://www.prize-portal.example/api/user/Win_reward_details/" + drawModel.getId();
        Log.i("WINNNNNNNN", geturl);
        // The spinner is shown only while the activity is alive. Every response and error path
        // below closes it again.
        if (!activity.isFinishing()) {
            CommonUtils.showprogressbar(activity);
        }
        StringRequest strwinnerreq = new StringRequest(Request.Method.GET, geturl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("REWARD WIN DETAIL RES", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing "status" or "message" key throws JSONException, which the catch
                    // handles by closing the progress bar.
                    boolean status = jsonObject.getBoolean("status");
                    String message = jsonObject.getString("message");
                    if (status) {
                        JSONArray winnerdetailarray = jsonObject.getJSONArray("data");
                        userWinnerArrayList = new ArrayList<>();
                        Gson gson = new Gson();

                        // Each record writes to the same views and replaces the video click
                        // listener. With two records, the second one's title, banner, prizes and
                        // video are what remain.
                        for (int j = 0; j < winnerdetailarray.length(); j++) {

                            JSONObject objdetail = winnerdetailarray.getJSONObject(j);

                            // The Gson model supplies the checks (pcheck, e_prize, draw_video),
                            // while the shown text is read straight from the raw JSON object.
                            UserWinnerModel model = gson.fromJson(objdetail.toString(), UserWinnerModel.class);
                            tvprogramtitle.setText(objdetail.getString("draw_name"));
                            String draw_image = objdetail.getString("draw_image");
                            Glide
                                    .with(RewardPrizeIWonActivity.this.activity)
                                    .load(draw_image)
                                    .placeholder(R.drawable.app_logo)
                                    .into(ivbanner);

                            // A pcheck of 0 hides the whole main-prize block, including both
                            // dividers. Otherwise only the two caption labels are made visible and
                            // the win number and prize text are filled.
                            if (model.getPcheck() == 0) {
                                ctxt_prizetitle.setVisibility(View.GONE);
                                ctxt_winprize.setVisibility(View.GONE);
                                tvprizetitle.setVisibility(View.GONE);
                                tvwiningprize.setVisibility(View.GONE);
                                view1.setVisibility(View.GONE);
                                view2.setVisibility(View.GONE);

                            } else {
                                ctxt_prizetitle.setVisibility(View.VISIBLE);
                                ctxt_winprize.setVisibility(View.VISIBLE);
                                tvprizetitle.setText(" " + objdetail.getString("win_no"));
                                tvwiningprize.setText(" " + objdetail.getString("prize"));
                            }
                            // The check is a string comparison, so only the exact text "0" hides
                            // the early-bird block. A value such as "0.00" would still be shown.
                            if (model.getE_prize().equals("0")) {
                                ctxt_erlybirds.setVisibility(View.GONE);
                                tvwinearlybirdprize.setVisibility(View.GONE);
                                view3.setVisibility(View.GONE);


                            } else {
                                tvwinearlybirdprize.setText("" + objdetail.getString("e_prize"));
                                tvwinearlybirdprize.setVisibility(View.VISIBLE);
                                ctxt_erlybirds.setVisibility(View.VISIBLE);
                                view3.setVisibility(View.VISIBLE);

                            }

                            // Declared final so the click listener below can capture the link of
                            // the record that set it.
                            final String videolink = objdetail.getString("draw_video");
                            // An empty draw_video string hides the whole video row, so the play
                            // button cannot be tapped.
                            if (model.getDraw_video().equals("")) {
                                rel_video.setVisibility(View.GONE);
                            } else {
                                rel_video.setVisibility(View.VISIBLE);
                            }

                            ivdrawvideo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A new dialog and VideoView are built on every tap. Playback
                                    // starts from the captured link before the dialog is shown.
                                    final Dialog dialog = new Dialog(activity);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setContentView(R.layout.dialog_show_draw_video);
                                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    VideoView videoView = dialog.findViewById(R.id.videoview);
                                    Log.d("VideoLinkkkkkkk", "" + videolink);
                                    videoView.setVideoPath(videolink);
                                    videoView.start();
                                    dialog.show();
                                    // Sizing the window after show() lets the dialog fill the
                                    // screen instead of keeping its default dialog width.
                                    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                                }
                            });
                        }
                        // Closed once, after all records have been applied.
                        CommonUtils.closeprogressbar();
                    } else {
                        CommonUtils.closeprogressbar();
                        // A false status shows the server's message and leaves the views as bound
                        // from the layout.
                        CommonUtils.errorToast(activity, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    CommonUtils.closeprogressbar();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // The spinner is closed first for every failure, whether or not a response body
                // exists.
                CommonUtils.closeprogressbar();
                Log.d("ERROR:", "error => " + error.toString());
                error.printStackTrace();
                NetworkResponse networkResponse = error.networkResponse;
                // Only HTTP 401 is acted on; timeouts and other status codes are just logged.
                if (networkResponse != null && networkResponse.statusCode == 401) {//401
                    try {
                        JSONObject jsonObject = new JSONObject(new String(networkResponse.data));
                        boolean status = jsonObject.getBoolean("status");
                        String message = jsonObject.getString("message");
                        // The body must also carry status true before the user is logged out. A
                        // false status or unparsable body leaves the user here.
                        if (status) {
                            Log.e("ERROR", "error => " + new String(networkResponse.data));
                            CommonUtils.errorToast(activity, message);
                            // Clearing the shared token and finishing this activity sends the user
                            // to LoginActivity with this screen removed from the back stack.
                            CommonUtils.USER_TOKEN = null;
                            Intent intent = new Intent(RewardPrizeIWonActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The stored token is sent exactly as saved, with no prefix added here.
                params.put("Authorization", token);
                params.put("Accept", "application/json");
                return params;
            }
        };
        // A fresh request queue is created for each call rather than a shared one.
        Volley.newRequestQueue(activity).add(strwinnerreq);
    }

    /**
     * Builds a repeating task that first runs 500 ms after this call and mirrors the video
     * position onto the seek bar and the elapsed and remaining labels.
     */
    private void setHandler() {

        videoHandler = new Handler();
        videoRunnable = new Runnable() {
            @Override
            public void run() {
                // The duration stays non-positive until the video is prepared, so the bar and
                // labels are left alone until then.
                if (videoview.getDuration() > 0) {
                    int time = videoview.getCurrentPosition();
                    video_seekbar.setProgress(time);
                    video_start_time.setText("" + convertIntoTime(time));
                    video_end_time.setText("-" + convertIntoTime(videoview.getDuration() - time));
                }
                // Reposting with zero delay queues the next update right away on the main looper.
                videoHandler.postDelayed(this, 0);
            }
        };
        /**To invoke runnable**/

        videoHandler.postDelayed(videoRunnable, 500);

    }

    /**
     * Splits milliseconds into hours, minutes and seconds and drops the hour field when it is
     * zero. For example, 3,725,000 ms gives 1 h, 2 min, 5 s, so "01:02:05", while 65,000 ms gives
     * "01:05".
     */
    private String convertIntoTime(int ms) {

        String totalTime;
        String seconds = String.valueOf((ms / 1000) % 60);
        if (seconds.length() == 1)
            seconds = "0" + seconds;
        String minutes = String.valueOf((ms / (1000 * 60)) % 60);
        if (minutes.length() == 1)
            minutes = "0" + minutes;
        // Hours wrap at 24, so a 25-hour position prints as "01:00:00".
        String hours = String.valueOf((ms / (1000 * 60 * 60)) % 24);
        if (hours.length() == 1)
            hours = "0" + hours;

        if (hours.equals("00")) {
            totalTime = "" + String.format("%02d", Integer.parseInt(minutes)) + ":" + String.format("%02d", Integer.parseInt(seconds));
        } else {
            totalTime = "" + String.format("%02d", Integer.parseInt(hours)) + ":" + String.format("%02d", Integer.parseInt(minutes)) + ":" + String.format("%02d", Integer.parseInt(seconds));
        }
        return totalTime;

    }
}
