/*
 * Shows the details of a draw the user won. On create, and only when the internet is reachable, it
 * binds the views, sizes the banner from the screen height, reads the draw passed in the intent
 * and requests that draw's win details with the stored token. The response callback fills the
 * title, banner, win number and prize, shows or hides the early-bird block and the video area, and
 * wires a button that plays the draw video in a full-screen dialog. A 401 reply whose body reports
 * status true clears the token and sends the user to login. The home and app-icon buttons both
 * restart the task at the user options list.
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

public class PrizeIWonActivity1 extends AppCompatActivity {

    ImageView  img_appicon;
    Activity activity;
    RecyclerView rvwinnerdetail;
    SharedPreference preference;
    String token;
    /**
     * Set from the intent extra "item_draw_list"; its id forms the request path, so it must be
     * non-null before GetWinnerList runs.
     */
    DrawModel drawModel;
    /**
     * Replaced with a fresh list on each successful response.
     */
    ArrayList<UserWinnerModel> userWinnerArrayList = new ArrayList<>();
    ImageView ivhome;
    RoundedImageView ivbanner;
    TextView tvprogramtitle,tvprizetitle,tvwiningprize,tvwinearlybirdprize;
    /**
     * Read from the boolean extra "view".
     */
    Boolean getview;
    ImageView ivdrawvideo;
    VideoView videoview;
    SeekBar video_seekbar;
    TextView video_start_time, video_end_time;
    Handler videoHandler;
    Runnable videoRunnable;
    RelativeLayout rel_video;
    TextView ctxt_erlybirds;
    View view3;
    /**
     * Assigned in Initializable and read in onCreate for the banner height.
     */
    Display display;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prize_iwon);

        // View binding, the request and the click listeners all happen only when online; offline,
        // the user gets a toast only, with no retry.
        if (CommonUtils.isInternetAvailable(PrizeIWonActivity1.this)) {
            Initializable();
            // Initializable must run first because it assigns display and ivbanner. For example, a
            // 2000 px tall display gives a minimum banner height of 300 px.
            int height = display.getHeight();
            ivbanner.setMinimumHeight((int) ((0.15) * height));

            Intent intent = getIntent();
            if (intent != null) {
                drawModel = (DrawModel) intent.getSerializableExtra("item_draw_list");
                // Reads the extras bundle directly, so it relies on the launching intent carrying
                // extras.
                getview=getIntent().getExtras().getBoolean("view");
            }

            // Needs drawModel from the intent, because its id is appended to the request path.
            GetWinnerList();
            img_appicon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(activity, AllOptionUserListActivity.class);
                    // NEW_TASK with CLEAR_TASK drops the whole back stack, so the options list
                    // becomes the only screen and Back cannot return here.
                    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    Bundle bndlanimation =
                            ActivityOptions.makeCustomAnimation(activity, R.anim.slide1, R.anim.slide2).toBundle();
                    startActivity(in, bndlanimation);
                }
            });
            // Same navigation as the app icon, with the same slide animation.
            ivhome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(activity, AllOptionUserListActivity.class);
                    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    Bundle bndlanimation =
                            ActivityOptions.makeCustomAnimation(activity, R.anim.slide1, R.anim.slide2).toBundle();
                    startActivity(in, bndlanimation);
                }
            });

        } else {
            CommonUtils.nointerneterrorToast(PrizeIWonActivity1.this, "No Internet Connection...");
        }

    }

    private void Initializable() {
        // Assigned first, because the later lookups and every network callback use it as the
        // context.
        activity=this;
        display = getWindowManager().getDefaultDisplay();

        DisplayMetrics outMetrics = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(outMetrics);

        preference = new SharedPreference();
        // Read once here; the value is sent unchanged as the Authorization header of the request.
        token = preference.getUserToken(activity);

        img_appicon=findViewById(R.id.img_appicon);
        ivbanner=findViewById(R.id.ivbanner);
        rvwinnerdetail=findViewById(R.id.rvwinnerdetail);
        ivhome=findViewById(R.id.ivhome);
        tvprogramtitle=findViewById(R.id.tvprogramtitle);
        tvprizetitle=findViewById(R.id.tvprizetitle);
        tvwiningprize=findViewById(R.id.tvwiningprize);
        tvwinearlybirdprize=findViewById(R.id.tvwinearlybirdprize);
        ivdrawvideo=findViewById(R.id.ivdrawvideo);
        rel_video=findViewById(R.id.rel_video);
        ctxt_erlybirds=findViewById(R.id.ctxt_erlybirds);
        view3=findViewById(R.id.view3);
    }

    /**
     * Fetches the win details for drawModel's id and fills the screen from them. The progress bar
     * it opens is closed on every outcome: success, status false, a JSON error and the Volley
     * error path.
     */
    private void GetWinnerList() {

        String Url = "https://www.prize-portal.example/api/user/Win_draws_details/"+drawModel.getId();

        Log.i("req_url", Url);
        // Skips the progress dialog while the activity is finishing, since a dialog cannot be
        // shown on a closing window.
        if (!activity.isFinishing()) {
            CommonUtils.showprogressbar(activity);
        }

        StringRequest stringRequest = new StringRequest(Request.Method.GET, Url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("PROGRAM WIN RESPONSE", response);
                        try {

                            JSONObject jsonObject1 = new JSONObject(response);
                            // A missing "status" or "message" key throws JSONException, which
                            // falls to the catch block that closes the progress bar.
                            boolean status = jsonObject1.getBoolean("status");
                            String message = jsonObject1.getString("message");
                            if (status) {
                                JSONArray jsonArray = jsonObject1.getJSONArray("data");
                                userWinnerArrayList = new ArrayList<>();
                                Gson gson = new Gson();
                                // Each entry writes to the same views, so with several entries the
                                // last one's values remain. An empty array leaves the layout's
                                // defaults.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // Gson maps the entry onto UserWinnerModel, whose e_prize and
                                    // draw_video values drive the visibility choices below.
                                    UserWinnerModel item = gson.fromJson(jsonObject.toString(), UserWinnerModel.class);
                                    tvprogramtitle.setText(jsonObject.getString("draw_name"));
                                    String uri=jsonObject.getString("draw_image");

                                    Glide.with(activity)
                                            .load(uri).placeholder(R.drawable.app_logo)
                                            .into(ivbanner);

                                    // The win number and prize are shown with a leading space.
                                    tvprizetitle.setText(" "+jsonObject.getString("win_no"));
                                    tvwiningprize.setText(" "+jsonObject.getString("prize"));

                                    // The string "0" hides the early-bird label, its value and the
                                    // divider view3. Any other value fills in the value and shows
                                    // all three.
                                    if (item.getE_prize().equals("0")){
                                        ctxt_erlybirds.setVisibility(View.GONE);
                                        tvwinearlybirdprize.setVisibility(View.GONE);
                                        view3.setVisibility(View.GONE);
                                    }else {
                                        tvwinearlybirdprize.setText(""+jsonObject.getString("e_prize"));
                                        tvwinearlybirdprize.setVisibility(View.VISIBLE);
                                        ctxt_erlybirds.setVisibility(View.VISIBLE);
                                        view3.setVisibility(View.VISIBLE);
                                    }

                                    // Declared final so the click listener below can capture it.
                                    // The listener is replaced on each pass, so the last entry's
                                    // video is the one played.
                                    final String videolink=jsonObject.getString("draw_video");

                                    // An empty draw_video string hides the whole video container;
                                    // otherwise it is shown.
                                    if (item.getDraw_video().equals("")){
                                        rel_video.setVisibility(View.GONE);
                                    }else {
                                        rel_video.setVisibility(View.VISIBLE);
                                    }
                                    ivdrawvideo.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // A new dialog is built on every click, so each tap
                                            // starts playback afresh.
                                            final Dialog dialog1 = new Dialog(activity);
                                            dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            dialog1.setContentView(R.layout.dialog_show_draw_video);
                                            // The transparent background leaves only the layout's
                                            // own content visible.
                                            dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                                            VideoView dialogVideoView = (VideoView) dialog1.findViewById(R.id.videoview);

                                            Log.d("VideoLinkkkkkkk",""+videolink);
                                            // The link from the response is used directly as the
                                            // video path, and playback starts before the dialog
                                            // appears.
                                            dialogVideoView.setVideoPath(videolink);
                                            dialogVideoView.start();

                                            dialog1.show();
                                            // It is set after show() so the dialog fills the screen.
                                            dialog1.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                                        }
                                    });

                                }

                                // Closed only after all entries have been applied.
                                CommonUtils.closeprogressbar();
                            } else {

                                CommonUtils.closeprogressbar();
                                // The server's own message is shown when status is false.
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
                CommonUtils.closeprogressbar();
                Log.d("ERROR:", "error => " + error.toString());
                error.printStackTrace();
                NetworkResponse networkResponse = error.networkResponse;
                // Only a 401 reply with a body is examined; any other failure is just logged after
                // the progress bar closes.
                if (networkResponse != null && networkResponse.statusCode == 401) {
                    try {
                        JSONObject jsonObject = new JSONObject(new String(networkResponse.data));
                        boolean status = jsonObject.getBoolean("status");
                        String message = jsonObject.getString("message");
                        // The session is dropped only when the 401 body has status true: the token
                        // is cleared, login opens, and finish() removes this screen from the back
                        // stack.
                        if (status) {
                            Log.e("ERROR", "error => " + new String(networkResponse.data));
                            CommonUtils.errorToast(activity, message);
                            CommonUtils.USER_TOKEN = null;
                            Intent intent = new Intent(PrizeIWonActivity1.this, LoginActivity.class);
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
                HashMap<String, String> header = new HashMap<>();
                // The token is sent exactly as stored, with no scheme prefix added.
                header.put("Authorization", token);
                header.put("Accept", "application/json");
                return header;
            }

        };

        // Each call builds a new request queue, with this activity as the context.
        Volley.newRequestQueue(activity).add(stringRequest);
    }

    // Keeps the seek bar and the elapsed/remaining time labels in step with the video
    private void setHandler() {
        videoHandler = new Handler();
        videoRunnable = new Runnable() {
            @Override
            public void run() {
                // Updates only once the video reports a positive duration, so nothing changes
                // while it is still preparing.
                if (videoview.getDuration() > 0) {
                    int CurrentDuration = videoview.getCurrentPosition();
                    video_seekbar.setProgress(CurrentDuration);
                    video_start_time.setText("" + convertIntoTime(CurrentDuration));
                    // Shows the remaining time with a minus sign. For example, with a duration of
                    // 90000 and a position of 30000, the label reads "-01:00".
                    video_end_time.setText("-" + convertIntoTime(videoview.getDuration() - CurrentDuration));
                }
                // Reposts itself, so the loop keeps running until the handler's callbacks are
                // removed.
                videoHandler.postDelayed(this, 0);
            }
        };
        // The first tick runs 500 ms after setup.
        videoHandler.postDelayed(videoRunnable, 500);
    }
    /**
     * Splits milliseconds into zero-padded parts. For example, 3725000 ms is 3725 s, giving 1 hr,
     * 2 min and 5 sec, which formats as "01:02:05". 65000 ms has zero hours and formats as
     * "01:05". Hours wrap at 24.
     */
    private String convertIntoTime(int millisec) {
        int sec, min, hr;
        sec = (millisec / 1000) % (60);
        min = ((millisec / 1000) / (60)) % 60;
        hr = (((millisec / 1000) / (60)) / 60) % 24;
        if (hr == 0) {
            return String.format("%02d", min) + ":"
                    + String.format("%02d", sec);
        }
        return String.format("%02d", hr) + ":" + String.format("%02d", min) + ":"
                + String.format("%02d", sec);
    }

}
