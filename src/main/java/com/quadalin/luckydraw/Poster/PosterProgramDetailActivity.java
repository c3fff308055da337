/*
 * Loads one draw's details from the server and shows its banner, title, channel link, country,
 * description, start and end date and time, and one row per prize. onCreate reads the DrawModel
 * extra and, only when online, runs DefineView before GetProgramDetail and the advert call,
 * because those read the activity, token and views that DefineView sets. The share button sends
 * plain text with a store link built from the package name, and the home icon restarts the poster
 * list as a new task. JoinProgram posts the draw id and verification link with the user token and,
 * on success, moves to the user main screen.
 */
package com.quadalin.luckydraw.Poster;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.quadalin.luckydraw.LoginActivity;
import com.quadalin.luckydraw.Models.DrawModel;
import com.quadalin.luckydraw.Models.PrizeModel;
import com.quadalin.luckydraw.Preference.CommonUtils;
import com.quadalin.luckydraw.Preference.SharedPreference;
import com.quadalin.luckydraw.R;
import com.quadalin.luckydraw.User.UserMainActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields are set in DefineView or in the detail response; when offline, no views are bound
 * and no listeners are attached.
 */
public class PosterProgramDetailActivity extends AppCompatActivity {
    Toolbar toolbar;
    LinearLayout ll_start, ll_end,extend_lyt,llbtns,llchlink,ll_country_spinner;
    Activity activity;
    ImageView ivbanner,ivadvertisment,ivhome;
    TextView tvprogramtitle,tvcountry,tvchlink,tvstartdate,tvstarttime,tvenddate,tvendtime,tvprogramdetails;
    ArrayList<PrizeModel> prizelist;
    ListView lvprice;
    DrawModel drawModel;
    String hide_join,enddate,startdate,endtime,starttime,no_of_win,token;
    Dialog dialog;
    SharedPreference preference;
    FloatingActionButton btnshare;
    View view_share;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster_program_detail);
        Intent intent = getIntent();
        if (intent != null) {
            // GetProgramDetail and JoinProgram both read drawModel's id, so the launching intent
            // must carry this serializable extra.
            drawModel = (DrawModel) intent.getSerializableExtra("item_draw_list");
        }
        if (CommonUtils.isInternetAvailable(this)) {
            DefineView();
            GetProgramDetail();
            // Runs after DefineView because it reads activity and ivadvertisment, which are null
            // until then.
            CommonUtils.CallPosterAdvertismentbanner(activity,ivadvertisment);
            btnshare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // labelRes is the resource id of the app's label, and getString turns it into
                    // the share subject text.
                    int appName = getApplication().getApplicationInfo().labelRes;
                    String appPackageName = getApplication().getPackageName();
                    Intent it = new Intent(Intent.ACTION_SEND);
                    it.setType("text/plain");
                    it.putExtra(Intent.EXTRA_SUBJECT, PosterProgramDetailActivity.this.getString(appName));
                    // The store link is the fixed prefix followed by this app's package name, so
                    // the shared text always points at the installed app.
                    String text = "https://play.google.com/store/apps/details?id=" + appPackageName;
                    it.putExtra(Intent.EXTRA_TEXT, "Participate the " +
                            " Program To Win the Amazing Prizes:  " + text);
                    startActivity(Intent.createChooser(it, "Share via:"));
                }
            });
            ivhome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, AllOptionPosterListActivity.class);
                    // NEW_TASK together with CLEAR_TASK removes the current task's activities, so
                    // the list screen starts alone and Back does not return here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // slide1 and slide2 are the enter and exit animations passed to startActivity
                    // through the options bundle.
                    ActivityOptions options = ActivityOptions.makeCustomAnimation(activity, R.anim.slide1, R.anim.slide2);
                    Bundle bndlanimation = options.toBundle();
                    startActivity(intent, bndlanimation);
                }
            });
        }
        else {
            CommonUtils.nointerneterrorToast(this,"No Internet Connection...");
        }
    }

    private void DefineView() {
        // Sets activity and reads the poster token first, because the request headers and later
        // calls use both.
        this.activity = this;
        preference = new SharedPreference();
        token = preference.getPosterToken(activity);
        ivbanner = (ImageView)findViewById(R.id.ivbanner);
        tvprogramtitle = (TextView)findViewById(R.id.tvprogramtitle);
        tvchlink = (TextView)findViewById(R.id.tvchlink);
        tvcountry = (TextView)findViewById(R.id.tvcountry);
        tvstartdate = (TextView)findViewById(R.id.tvstartdate);
        tvstarttime = (TextView)findViewById(R.id.tvstarttime);
        ivadvertisment = (ImageView)findViewById(R.id.ivadvertiment);
        tvenddate = (TextView)findViewById(R.id.tvenddate);
        ivhome = (ImageView)findViewById(R.id.ivhome);
        tvendtime = (TextView)findViewById(R.id.tvendtime);
        view_share = findViewById(R.id.view_share);
        extend_lyt = (LinearLayout) findViewById(R.id.extend_lyt);
        tvprogramdetails = (TextView)findViewById(R.id.tvprogramdetails);
        llbtns = (LinearLayout) findViewById(R.id.llbtns);
        btnshare = (FloatingActionButton)findViewById(R.id.btnshare);
    }

    private void GetProgramDetail() {
        // The draw id is appended straight to the path, so the GET asks for that one draw.
        String url = "https://www.drawrewards.example/api/user/draw/"+drawModel.getId();
        Log.i("req_url", url);
        // The progress dialog is skipped when the activity is already finishing; every response
        // and error path below closes it.
        if (!activity.isFinishing()){
            CommonUtils.showprogressbar(activity);
        }
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("BONUSFORYOU_RESPONSE:", response);
                // A reply that comes after the screen is gone is dropped with it.
                if (isDestroyed()) {
                    return;
                }
                try {
                    // status and message must both be present; a missing key throws JSONException,
                    // which closes the progress bar and shows nothing.
                    JSONObject jsonObject1 = new JSONObject(response);
                    boolean status = jsonObject1.getBoolean("status");
                    String message = jsonObject1.getString("message");
                    if (status) {
                        JSONObject objrest = jsonObject1.getJSONObject("data");
                        String draw_image = objrest.getString("draw_image");
                        // Glide shows app_logo until the image loads and then center-crops the
                        // picture into the banner.
                        Glide.with(PosterProgramDetailActivity.this).load(draw_image)
                                .centerCrop()
                                .placeholder(R.drawable.app_logo)
                                .into(ivbanner);
                        String draw_name = objrest.getString("draw_name");
                        tvprogramtitle.setText(draw_name);

                        String channel_link = objrest.getString("channel_link");
                        // The raw link is both the href and the visible text; Html.fromHtml turns
                        // the anchor into a spanned link.
                        tvchlink.setText(Html.fromHtml("<a href=\"" + channel_link + "\">" + channel_link + "</a>"));

                        String country = objrest.getString("country");
                        tvcountry.setText(country);

                        String draw_detail = objrest.getString("draw_detail");
                        tvprogramdetails.setText(draw_detail);
                        // Lets the detail TextView scroll its own text when it is longer than the
                        // view.
                        tvprogramdetails.setMovementMethod(new ScrollingMovementMethod());

                        String start_date_time = objrest.getString("start_date");
                        String end_date_time = objrest.getString("end_date");

                        // Each date value must hold a date and a time separated by a single space,
                        // for example "A B", which gives date "A" and time "B"; any further
                        // space-separated parts are dropped.
                        String[] extracted_record = start_date_time.split(" ");
                        startdate = extracted_record[0];
                        starttime = extracted_record[1];

                        String[] extracted_end_record = end_date_time.split(" ");
                        enddate = extracted_end_record[0];
                        endtime = extracted_end_record[1];

                        tvstartdate.setText(startdate);
                        tvstarttime.setText(starttime);
                        tvenddate.setText(enddate);
                        tvendtime.setText(endtime);

                        // The key is case-sensitive and required; when it is missing,
                        // JSONException skips all prize rows and the closing step below, and the
                        // catch closes the progress bar instead.
                        JSONArray PrizeList_jsonarray = objrest.getJSONArray("Prize_list");

                        Gson gson = new Gson();
                        // One row per prize: rank label, prize count, prize name
                        for (int p = 0; p < PrizeList_jsonarray.length(); p++) {
                            JSONObject c = PrizeList_jsonarray.getJSONObject(p);
                            // Each array element is turned back into a JSON string so Gson can map
                            // its keys onto a PrizeModel.
                            PrizeModel prizeModel = gson.fromJson(c.toString(), PrizeModel.class);
                            // No_win_prize arrives as a string. "1" to "5" name ranked prizes and
                            // "6" the special prize; comparison is exact, so "01" or " 1" match
                            // none of them and are shown as they came.
                            no_of_win = prizeModel.getNo_win_prize();
                            if (prizeModel.getNo_win_prize().equals("1")) {
                                no_of_win = "First Prize";
                            } else if (prizeModel.getNo_win_prize().equals("2")) {
                                no_of_win = "Second Prize";
                            } else if (prizeModel.getNo_win_prize().equals("3")) {
                                no_of_win = "Third Prize";
                            } else if (prizeModel.getNo_win_prize().equals("4")) {
                                no_of_win = "Forth Prize";
                            } else if (prizeModel.getNo_win_prize().equals("5")) {
                                no_of_win = "Fifth Prize";
                            } else if (prizeModel.getNo_win_prize().equals("6")) {
                                no_of_win = "Special Prize";
                            }
                            // Each prize becomes a horizontal row with three centred cells (rank
                            // label, count, prize name) and a 1 by 25 pixel spacer between cells;
                            // padding and spacer sizes are in pixels.
                            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            final LinearLayout lnr_add_attributes = new LinearLayout(activity);
                            lnr_add_attributes.setPadding(15, 35, 15, 35);
                            lnr_add_attributes.setLayoutParams(params1);
                            lnr_add_attributes.setGravity(Gravity.CENTER);
                            lnr_add_attributes.setOrientation(LinearLayout.HORIZONTAL);

                            LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            // All three cells have weight 1, so they share the row width equally.
                            params5.weight = 1.0f;
                            params5.gravity = Gravity.CENTER;
                            TextView addedtv5 = new TextView(activity);
                            addedtv5.setLayoutParams(params5);
                            addedtv5.setGravity(Gravity.CENTER);
                            addedtv5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                            addedtv5.setTextColor(activity.getResources().getColor(R.color.black));
                            addedtv5.setText(no_of_win);
                            lnr_add_attributes.addView(addedtv5);

                            LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(
                                    1,
                                    25);
                            View view6 = new View(activity);
                            view6.setLayoutParams(params6);
                            lnr_add_attributes.addView(view6);

                            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            params2.weight = 1.0f;
                            params2.gravity = Gravity.CENTER;
                            TextView addedtv2 = new TextView(activity);
                            addedtv2.setLayoutParams(params2);
                            addedtv2.setGravity(Gravity.CENTER);
                            addedtv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                            addedtv2.setTextColor(activity.getResources().getColor(R.color.black));
                            // The count is wrapped in brackets, so a count of 3 shows as "(3)".
                            String no_of_prize = "(" + prizeModel.getNo_of_prize() + ")";
                            addedtv2.setText(no_of_prize);
                            lnr_add_attributes.addView(addedtv2);

                            LinearLayout.LayoutParams params7 = new LinearLayout.LayoutParams(
                                    1,
                                    25);
                            View view7 = new View(activity);
                            view7.setLayoutParams(params7);
                            lnr_add_attributes.addView(view7);

                            LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            params4.weight = 1.0f;
                            params4.gravity = Gravity.CENTER;
                            TextView addedtv4 = new TextView(activity);
                            addedtv4.setLayoutParams(params4);
                            addedtv4.setGravity(Gravity.CENTER);
                            addedtv4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                            addedtv4.setTextColor(activity.getResources().getColor(R.color.black));
                            addedtv4.setText(prizeModel.getPrize());
                            lnr_add_attributes.addView(addedtv4);

                            // Rows are added in array order and appended to any rows already
                            // there, so the container fills only once per GetProgramDetail call.
                            extend_lyt.addView(lnr_add_attributes);
                            // The grey border is set inside the loop, so an empty prize list
                            // leaves the container with no rows and no border.
                            extend_lyt.setBackground(getResources().getDrawable(R.drawable.bg_border_edittext_grey));
                        }
                        // Closes the progress bar only after every row is built; when status is
                        // false, the server's message is shown instead.
                        CommonUtils.closeprogressbar();
                    }
                    else {
                        CommonUtils.closeprogressbar();
                        CommonUtils.errorToast(activity,  message);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    CommonUtils.closeprogressbar();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Closes the progress bar first, whatever the error type.
                CommonUtils.closeprogressbar();
                NetworkResponse response = error.networkResponse;
                // Only server errors that carry a response are decoded, using the charset from the
                // response headers and defaulting to UTF-8, and their message is shown.
                if (error instanceof ServerError && response != null) {
                    try {
                        String res = new String(response.data,
                                HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                        JSONObject obj = new JSONObject(res);
                        CommonUtils.errorToast(activity, obj.getString("message"));
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                }
                // Every error is logged here, whether or not it was decoded above.
                Log.d("ERROR", "error => " + error.toString());
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The stored poster token is sent as the Authorization value exactly as stored.
                params.put("Authorization", token);
                params.put("Accept", "application/json");
                return params;
            }
        };
        // A new queue is created for this call, and adding the request starts it.
        RequestQueue requestQueue = Volley.newRequestQueue(activity);
        requestQueue.add(stringRequest);
    }

    private void JoinProgram() {
        // Uses the user token rather than the poster token that GetProgramDetail sends.
        final String usertoken = preference.getUserToken(activity);
        Log.i("req_url", "https://www.drawrewards.example/api/user/joinDraw");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.drawrewards.example/api/user/joinDraw", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("BONUSFORYOU_RESPONSE:", response);
                try {
                    JSONObject jsonObject1 = new JSONObject(response);
                    boolean status = jsonObject1.getBoolean("status");
                    String message = jsonObject1.getString("message");
                    if (status) {
                        // Both outcomes dismiss the dialog field, so it must be assigned and
                        // showing before JoinProgram runs.
                        dialog.dismiss();
                        Intent intent = new Intent(activity, UserMainActivity.class);
                        // The "intent" extra with value "all" is handed to UserMainActivity along
                        // with the move home.
                        intent.putExtra("intent", "all");
                        CommonUtils.FinishtoHome(activity, intent);
                        CommonUtils.successToast(activity, message);
                    }
                    else {
                        dialog.dismiss();
                        CommonUtils.errorToast(activity,  message);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("BONUSFORYOU_ERROR", "error => " + error.toString());
                NetworkResponse response = error.networkResponse;
                // Only a 401 that carries a body is handled; other errors are just logged, and
                // this method shows no progress bar.
                if (response != null && response.statusCode == 401)
                {
                    try {
                        // The body is decoded with the platform default charset, unlike the
                        // header-based charset used in GetProgramDetail.
                        JSONObject jsonObject1 = new JSONObject(new String(response.data));
                        boolean status = jsonObject1.getBoolean("status");
                        String message = jsonObject1.getString("message");
                        // When the 401 body has status true, the message is shown, the shared user
                        // token is cleared, LoginActivity opens, and this screen finishes.
                        if (status) {
                            Log.e("ERROR", "error => " + new String(response.data));
                            CommonUtils.errorToast(activity, message);
                            final Intent intent = new Intent(PosterProgramDetailActivity.this, LoginActivity.class);
                            CommonUtils.USER_TOKEN = null;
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
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Both form fields come from the DrawModel passed in the launching intent.
                params.put("Draw_id",drawModel.getId());
                params.put("Verification_link",drawModel.getVerifiaction_link());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", usertoken);
                params.put("Accept", "application/json");
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(activity);
        requestQueue.add(stringRequest);
    }
}
