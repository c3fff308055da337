/*
 * Shows the details of a draw the user won. It reads a DrawModel from the launching intent,
 * fetches the winner records for that draw's id with the stored token, and lists them in a
 * vertical RecyclerView under a banner image. onCreate runs Initializable before GetWinnerList,
 * because the request and its callbacks use activity, token and the bound views. A progress bar
 * covers the request and is closed on success, on a false status, on a JSON error and on a network
 * error. A 401 whose body reports status true clears the in-memory token and sends the user to
 * LoginActivity. When offline, only a toast is shown and nothing is loaded.
 */
package com.quadalin.luckydraw.User;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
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
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.quadalin.luckydraw.Adapters.UserWinnerDetailAdapter;
import com.quadalin.luckydraw.LoginActivity;
import com.quadalin.luckydraw.Models.DrawModel;
import com.quadalin.luckydraw.Models.UserWinnerModel;
import com.quadalin.luckydraw.Models.UserWinnerPrizeModel;
import com.quadalin.luckydraw.Preference.CommonUtils;
import com.quadalin.luckydraw.Preference.SharedPreference;
import com.quadalin.luckydraw.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrizeIWonActivity extends AppCompatActivity {

    DrawModel drawModel;
    ArrayList<UserWinnerModel> userWinnerArrayList;
    Activity activity;
    String token;
    ImageView ivhome,ivbanner;
    SharedPreference preference;
    RecyclerView rvwinnerdetail;
    Boolean getview;

    ImageView iv_play, iv_full_screen;
    VideoView videoview;
    SeekBar video_seekbar;
    TextView video_start_time, video_end_time;
    /**
     * Fields for a video player whose seek bar and time labels are refreshed by setHandler.
     */
    Handler videoHandler;
    Runnable videoRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prize_iwon);

        if (CommonUtils.isInternetAvailable(PrizeIWonActivity.this)) {

            // Must run before GetWinnerList, since it sets activity and token and binds ivbanner
            // and rvwinnerdetail.
            Initializable();
            Intent intent=getIntent();
            if (intent!=null) {
                // The "item_draw_list" extra is required, because GetWinnerList calls
                // drawModel.getId() without a null check.
                drawModel = (DrawModel) getIntent().getSerializableExtra("item_draw_list");
                getview = getIntent().getExtras().getBoolean("view");
            }
            GetWinnerList();

            ivhome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, AllOptionUserListActivity.class);
                    // Clearing the task makes the list screen the only activity, so back cannot
                    // return here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(activity, R.anim.slide1
                            , R.anim.slide2).toBundle();
                    startActivity(intent, bndlanimation);
                }
            });
        } else {
            CommonUtils.nointerneterrorToast(PrizeIWonActivity.this, "No Internet Connection...");
        }
    }

    private void Initializable() {
        activity = PrizeIWonActivity.this;

        preference = new SharedPreference();
        token = preference.getUserToken(activity);
        ivbanner = (ImageView) findViewById(R.id.ivbanner);
        rvwinnerdetail = (RecyclerView) findViewById(R.id.rvwinnerdetail);
        ivhome = (ImageView) findViewById(R.id.ivhome);
    }

    private void GetWinnerList() {
        String url = "https://www.drawhost.example/api/user/Win_draws_details/" + drawModel.getId();
        Log.i("req_url", url);
        // Skips the dialog if the activity is already finishing. The close calls below run either
        // way.
        if (!activity.isFinishing()) {
            CommonUtils.showprogressbar(activity);
        }
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("PROGRAM WIN RESPONSE", response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean status = jsonObject.getBoolean("status");
                    String message = jsonObject.getString("message");

                    if (status) {

                        // data is an array with one entry per winner record, and an empty array
                        // yields an empty list.
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        userWinnerArrayList = new ArrayList<>();
                        Gson gson = new Gson();

                        for(int i=0;i<jsonArray.length();i++) {

                            JSONObject jsonobject = jsonArray.getJSONObject(i);
                            UserWinnerModel model = gson.fromJson(jsonobject.toString(), UserWinnerModel.class);

                            // Every record reloads the same banner view, so the last record's
                            // draw_image is the one that stays shown, with app_logo while it
                            // loads.
                            String url = jsonobject.getString("draw_image");
                            Glide.with(activity).load(url).centerCrop()
                                    .placeholder(R.drawable.app_logo).into(ivbanner);


                            // Prize_list is a single JSON object, not an array, so each model gets
                            // a one-element prize list.
                            JSONObject jsonPrzelist = jsonobject.getJSONObject("Prize_list");
                            ArrayList<UserWinnerPrizeModel> prizedata = new ArrayList<>();
                            prizedata.add(gson.fromJson(jsonPrzelist.toString(), UserWinnerPrizeModel.class));
                            model.setUserWinnerPrizelist(prizedata);
                            userWinnerArrayList.add(model);
                        }

                        // The adapter is set only after the whole array parses. A JSONException
                        // partway through leaves the list unset and just closes the progress bar.
                        UserWinnerDetailAdapter userWinnerDetailAdapter = new UserWinnerDetailAdapter(activity, userWinnerArrayList);
                        rvwinnerdetail.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
                        rvwinnerdetail.setAdapter(userWinnerDetailAdapter);

                        CommonUtils.closeprogressbar();
                    } else {
                        CommonUtils.closeprogressbar();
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
                NetworkResponse response = error.networkResponse;
                // Unauthorized: drop the token and send the user back to login
                if (response != null && response.statusCode == 401) {
                    try {
                        JSONObject jsonObject = new JSONObject(new String(response.data));
                        boolean status = jsonObject.getBoolean("status");
                        String message = jsonObject.getString("message");

                        // Only a 401 body with status true triggers logout. A false status or an
                        // unparsable body leaves the user on this screen.
                        if (status) {
                            Log.e("ERROR", "error => " + new String(response.data));
                            CommonUtils.errorToast(activity, message);
                            // Clears only the static token in CommonUtils. The token stored
                            // through SharedPreference is not touched here.
                            CommonUtils.USER_TOKEN = null;
                            Intent intent = new Intent(PrizeIWonActivity.this, LoginActivity.class);
                            startActivity(intent);
                            // Finishing removes this screen, so back from login does not return to
                            // it.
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
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", token);
                headers.put("Accept", "application/json");
                return headers;
            }
        };
        // A new queue is created per call, and the request keeps Volley's default retry policy.
        RequestQueue requestQueue = Volley.newRequestQueue(activity);
        requestQueue.add(stringRequest);
    }

    /**
     * Polls the video position and mirrors it onto the seek bar and the elapsed and remaining time
     * labels. The first run is delayed by 500 ms.
     */
    private void setHandler() {
        videoHandler = new Handler();
        videoRunnable = new Runnable() {
            @Override
            public void run() {

                // VideoView reports no positive duration until the video is prepared, so the
                // labels stay unchanged until then.
                if (videoview.getDuration() > 0) {

                    int startTime = videoview.getCurrentPosition();
                    video_seekbar.setProgress(startTime);
                    video_start_time.setText("" + convertIntoTime(startTime));
                    // The remaining time is duration minus position with a leading minus sign. For
                    // example, 90,000 ms of a 150,000 ms video shows "-01:00".
                    video_end_time.setText("-" + convertIntoTime(videoview.getDuration() - startTime));
                }
                videoHandler.postDelayed(this, 0);
            }
        };
        videoHandler.postDelayed(videoRunnable, 500);
    }


    /**
     * Formats milliseconds as mm:ss, or as hh:mm:ss when the hour part is not zero. For example,
     * 3,725,000 ms gives hours 1, minutes 2 and seconds 5, so "01:02:05", and 65,000 ms gives
     * "01:05".
     */
    private String convertIntoTime(int currentPosition) {
        String finalTimerString = "";
        String secondsString = "";
        String minutesString = "";
        String hourseString = "";
        // Hours wrap at 24, so 25 hours prints as "01".
        int hours = (currentPosition / (1000 * 60 * 60)) % 24;
        int minutes = (currentPosition % (1000 * 60 * 60)) / (1000 * 60);
        int secondes = ((currentPosition % (1000 * 60 * 60)) % (1000 * 60) / 1000);
        if (hours != 0) {
            hourseString = String.format("%02d", hours);
        }
        minutesString = String.format("%02d", minutes);
        secondsString = String.format("%02d", secondes);

        if (hourseString.equalsIgnoreCase("")) {
            finalTimerString = finalTimerString + minutesString + ":" + secondsString;
        } else {
            finalTimerString = finalTimerString + hourseString + ":" + minutesString + ":" + secondsString;
        }
        return finalTimerString;
    }
}
