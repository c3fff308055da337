/*
 * Loads one draw's details from the server, using the id of the DrawModel passed in the intent,
 * and shows them on this screen: banner image, title, HTML description, verification link,
 * early-bird prizes in a RecyclerView and a prize table built row by row in code. A separate
 * advertisement banner is fetched at once and then reloaded on a Handler timer. onCreate applies
 * the saved locale before inflating the layout, then calls DefineView, which sets the shared
 * activity, token and view fields, before any request runs. A 401 reply that carries a true status
 * clears the stored token and sends the user to LoginActivity.
 */
package com.quadalin.luckydraw.User;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.Toolbar;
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.quadalin.luckydraw.Adapters.EarlyAdapter;
import com.quadalin.luckydraw.LoginActivity;
import com.quadalin.luckydraw.Models.DrawModel;
import com.quadalin.luckydraw.Models.PrizeModel;
import com.quadalin.luckydraw.Preference.CommonUtils;
import com.quadalin.luckydraw.Preference.SharedPreference;
import com.quadalin.luckydraw.R;
import com.valdesekamdem.library.mdtoast.MDToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Depends on the intent extra "item_draw_list" holding a DrawModel, because its id is the only key
 * used to fetch the draw. Language is a boolean in the "langpref" preferences: false means
 * English, true means Traditional Chinese (Taiwan).
 */
public class ParticipatedRewardDetailActivity extends AppCompatActivity {
    ImageView img_appicon, icon;
    RoundedImageView ivbanner, ivadvertisment;
    TextView tvprogramtitle, tvchannellink, tvstartdate, tvstarttime, tvenddate, tvendtime, tvprogramdetails, txt_earlybird;
    LinearLayout llchannellink, extend_lyt, rew_extend_lyt, ll_fprice, ll_birdprize;
    /**
     * Set from the intent in onCreate and read by GetProgramDetail to build the request URL, so it
     * must be set before that call.
     */
    DrawModel drawModel;
    Activity activity;
    Display display;
    SharedPreference preference;
    /**
     * token is read once in DefineView and sent unchanged as the Authorization header of the
     * detail request.
     */
    String token, no_of_win;
    Dialog dialog;
    FloatingActionButton btnshare;
    SharedPreferences lang_pref;
    SharedPreferences.Editor lang_editor;
    /**
     * Mirrors the stored "which_lang" value as read in onCreate. The language button tests this
     * field but does not update it, because refresh() finishes this screen right after the toggle
     * anyway.
     */
    boolean lang = true;
    String hide_join;
    RecyclerView rv;
    /**
     * Passed to EarlyAdapter as its view type; this screen always sets it to 0 before building the
     * adapter.
     */
    int viewtype;
    ImageView ivhome, ivlanguage;
    View view_share;
    Toolbar toolbar;
    ArrayList<PrizeModel> prizelist;
    ListView lvprice;
    /**
     * Holds only the prize entries that pass the early-bird filter in GetProgramDetail. It backs
     * the RecyclerView adapter created there.
     */
    ArrayList<PrizeModel> earlyPrizeList = new ArrayList<>();
    /**
     * Posts the advert-reload runnable. It stays null when there is no connection, which is why
     * onDestroy checks it before clearing callbacks.
     */
    public Handler ha;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale must be applied before setContentView so the layout inflates with strings of
        // the chosen language. When the key is missing, getBoolean returns false, so a first
        // launch gets English.
        lang_pref = getSharedPreferences("langpref", MODE_PRIVATE);
        lang_editor = lang_pref.edit();
        lang = lang_pref.getBoolean("which_lang", false);
        if (!lang) {
            // Writing back the value just read leaves the language unchanged; its effect is to
            // store the key when it was absent.
            lang_editor.putBoolean("which_lang", false).apply();
            Locale myLocale = new Locale("en");
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = myLocale;
            res.updateConfiguration(conf, dm);
        } else {
            lang_editor.putBoolean("which_lang", true).apply();
            Locale myLocale = new Locale("zh", "TW");
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = myLocale;
            res.updateConfiguration(conf, dm);
        }
        setContentView(R.layout.activity_participated_reward_detail);
        // Without a connection the screen keeps its bare layout: no views are bound, no request is
        // sent, no timer starts, and only a toast is shown.
        if (CommonUtils.isInternetAvailable(this)) {
            Intent intent = getIntent();
            if (intent != null) {
                // getSerializableExtra returns null when the extra is missing, which leaves
                // drawModel null for GetProgramDetail.
                drawModel = (DrawModel) intent.getSerializableExtra("item_draw_list");
            }
            // DefineView must run first: the lines below use display, the views, activity and
            // token, and all of them are set there.
            DefineView();
            // The banners get at least 15% of the display height; on a display 1920 px high that
            // is (int)(1920 * 0.15) = 288 px.
            ivbanner.setMinimumHeight((int) (display.getHeight() * 0.15));
            ivadvertisment.setMinimumHeight((int) (display.getHeight() * 0.15));
            GetProgramDetail();
            CallUserAdvertismentbanner();
            // The banner is loaded once straight away, then reloaded every 6000 ms through
            // CommonUtils. The runnable reposts itself, so it keeps running until onDestroy removes
            // the callbacks on ha.
            ha = new Handler();
            ha.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CommonUtils.CallUserAdvertismentbanner(activity, ivadvertisment);
                    ha.postDelayed(this, 1000 * 6);
                }
            }, 1000 * 6);
            // The flag shows the language the button switches to: the UK flag while Chinese is
            // active, the Hong Kong flag while English is active.
            if (lang) {
                ivlanguage.setImageResource(R.drawable.uk_flag);
            } else {
                ivlanguage.setImageResource(R.drawable.hongkong_flag);
            }
            ivlanguage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the stored language and updates the app resources' configuration. The
                    // new strings only appear on screens inflated afterwards, which is why
                    // refresh() follows.
                    if (!lang) {
                        lang_editor.putBoolean("which_lang", true).apply();
                        Locale myLocale = new Locale("zh", "TW");
                        Resources res = getResources();
                        DisplayMetrics dm = res.getDisplayMetrics();
                        Configuration conf = res.getConfiguration();
                        conf.locale = myLocale;
                        res.updateConfiguration(conf, dm);
                    } else {
                        lang_editor.putBoolean("which_lang", false).apply();
                        Locale myLocale = new Locale("en");
                        Resources res = getResources();
                        DisplayMetrics dm = res.getDisplayMetrics();
                        Configuration conf = res.getConfiguration();
                        conf.locale = myLocale;
                        res.updateConfiguration(conf, dm);
                    }
                    refresh();
                }
            });

            // The app icon and the home icon share the same behaviour: they open
            // AllOptionUserListActivity on a cleared task with slide animations, so Back does not
            // return here.
            img_appicon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, AllOptionUserListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(activity, R.anim.slide1, R.anim.slide2).toBundle();
                    startActivity(intent, bndlanimation);
                }
            });

            // Shares a plain-text message that holds a store listing link built from this app's
            // package name, with the app label as the subject, through the system chooser.
            btnshare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int appNameStringRes = getApplication().getApplicationInfo().labelRes;
                    final String packageName = getApplication().getPackageName();
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_SUBJECT, getString(appNameStringRes));
                    String text = "https://play.google.com/store/apps/details?id=" + packageName;
                    i.putExtra(Intent.EXTRA_TEXT, "Participate the  Program To Win the Amazing Prizes:  " + text);

                    startActivity(Intent.createChooser(i, "Share via:"));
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
            // The second argument is the message shown to the user.
            CommonUtils.nointerneterrorToast(this, "No Internet Connection...");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer's posts end with the screen.
        if (ha != null) {
            ha.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Binds every view used by the requests and listeners and sets the shared activity, display,
     * preference and token fields. It must run before GetProgramDetail and
     * CallUserAdvertismentbanner.
     */
    private void DefineView() {
        activity = ParticipatedRewardDetailActivity.this;
        display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The token is read from SharedPreference here only once, so a token changed later is not
        // seen by the detail request.
        preference = new SharedPreference();
        token = preference.getUserToken(activity);
        img_appicon = findViewById(R.id.img_appicon);
        ivbanner = findViewById(R.id.ivbanner);
        tvprogramtitle = findViewById(R.id.tvprogramtitle);
        llchannellink = findViewById(R.id.llchannellink);
        tvchannellink = findViewById(R.id.tvchannellink);
        tvstartdate = findViewById(R.id.tvstartdate);
        tvstarttime = findViewById(R.id.tvstarttime);
        ivhome = findViewById(R.id.ivhome);
        tvenddate = findViewById(R.id.tvenddate);
        tvendtime = findViewById(R.id.tvendtime);
        ivlanguage = findViewById(R.id.ivlanguage);
        view_share = findViewById(R.id.view_share);
        ivadvertisment = findViewById(R.id.ivadvertiment);
        extend_lyt = findViewById(R.id.extend_lyt);
        rew_extend_lyt = findViewById(R.id.rew_extend_lyt);
        ll_fprice = findViewById(R.id.ll_fprice);
        ll_birdprize = findViewById(R.id.ll_birdprize);
        tvprogramdetails = findViewById(R.id.tvprogramdetails);
        btnshare = findViewById(R.id.btnshare);
        icon = findViewById(R.id.icon);
        rv = findViewById(R.id.rv);
        txt_earlybird = findViewById(R.id.txt_earlybird);
        // The early-bird heading stays hidden unless at least one prize passes the early-bird
        // filter in GetProgramDetail.
        txt_earlybird.setVisibility(View.GONE);

        // The overflow icon opens the header menu built in showpopup, anchored to the icon.
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showpopup(v);
            }
        });
    }

    /**
     * Fetches a single draw with an authorized GET request and fills the screen from the "data"
     * object. The progress bar opened here is closed in every path: success, false status, JSON
     * failure and network error.
     */
    private void GetProgramDetail() {
        String GET_PROGRAM_DETAIL_URL = "https://www.luckyprize.example/api/user/rewardlistsingle/" + drawModel.getId();
        Log.i("req_url", GET_PROGRAM_DETAIL_URL);
        // The progress dialog is not shown when the activity is already finishing, since a dialog
        // cannot attach to a window that is going away.
        if (!activity.isFinishing()) {
            CommonUtils.showprogressbar(activity);
        }
        StringRequest stringRequest = new StringRequest(
                Request.Method.GET,
                GET_PROGRAM_DETAIL_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("###############:", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getBoolean and getString throw JSONException when a key is missing;
                            // the catch below then only closes the progress bar, so the screen
                            // stays partly filled.
                            boolean status = jsonObject.getBoolean("status");
                            String message = jsonObject.getString("message");
                            if (status) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                // earlyPrizeList is replaced on each response, so repeated loads do not
                                // accumulate early-bird entries in the adapter.
                                earlyPrizeList = new ArrayList<>();
                                // Prize_list is read twice: the first pass picks early-bird
                                // entries, the second builds one table row for every entry.
                                JSONArray Prize_list = data.getJSONArray("Prize_list");
                                Gson gson = new Gson();
                                Log.i("rrrrrrrrrrrrrrrrr", "" + Prize_list.length());
                                for (int i = 0; i < Prize_list.length(); i++) {
                                    PrizeModel model = gson.fromJson(Prize_list.getJSONObject(i).toString(), PrizeModel.class);
                                    // An entry counts as early-bird only when echeck is 1 and its
                                    // count, winner number and prize text all differ from "0". For
                                    // example echeck 1 with values "2", "1" and "Watch" is added,
                                    // while echeck 1 with a count of "0" is left out.
                                    if (model.getEcheck() == 1) {
                                        if (!model.getE_no_of_prize().equals("0")) {
                                            if (!model.getE_no_win_prize().equals("0")) {
                                                if (!model.getE_prize().equals("0")) {
                                                    txt_earlybird.setVisibility(View.VISIBLE);
                                                    earlyPrizeList.add(model);
                                                }
                                            }
                                        }
                                    }
                                }
                                // The adapter is created even when the list is empty, so the
                                // RecyclerView simply shows nothing in that case.
                                viewtype = 0;
                                EarlyAdapter earlyAdapter = new EarlyAdapter(ParticipatedRewardDetailActivity.this, earlyPrizeList, viewtype);
                                rv.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                                rv.setAdapter(earlyAdapter);

                                String drawimage = data.getString("draw_image");
                                // Glide shows the app logo while the draw image loads.
                                Glide.with(activity).load(drawimage).placeholder(R.drawable.app_logo).into(ivbanner);
                                String drawname = data.getString("draw_name");
                                tvprogramtitle.setText(drawname);
                                String draw_detail = data.getString("draw_detail");
                                // draw_detail is rendered as HTML, so server-side tags such as
                                // bold or line breaks appear as formatting instead of raw text.
                                tvprogramdetails.setText(Html.fromHtml(draw_detail));
                                String drawlink = data.getString("verifiaction_link_0");
                                // With an empty verification link the text view keeps its layout
                                // text and gets no click listener.
                                if (!drawlink.equals("")) {
                                    tvchannellink.setText(drawlink);
                                    tvchannellink.setTextColor(getResources().getColor(R.color.light_pink));
                                    // The link is read back from the view and trimmed, and the
                                    // click opens it with ACTION_VIEW in whatever app handles that
                                    // URI.
                                    String brieflink = tvchannellink.getText().toString().trim();
                                    tvchannellink.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(brieflink));
                                            startActivity(intent);
                                        }
                                    });
                                }
                                // Builds one horizontal row per prize entry and appends it to
                                // extend_lyt, so the table has as many rows as Prize_list has
                                // entries.
                                for (int i = 0; i < Prize_list.length(); i++) {
                                    PrizeModel model = gson.fromJson(Prize_list.getJSONObject(i).toString(), PrizeModel.class);
                                    if (model.getNo_win_prize().equals("1")) {
                                        no_of_win = "Frist Prize";
                                    } else if (model.getNo_win_prize().equals("2")) {
                                        no_of_win = "Second Prize";
                                    } else if (model.getNo_win_prize().equals("3")) {
                                        no_of_win = "Third Prize";
                                    } else if (model.getNo_win_prize().equals("4")) {
                                        no_of_win = "Forth Prize";
                                    } else if (model.getNo_win_prize().equals("5")) {
                                        no_of_win = "Fifth Prize";
                                    } else if (model.getNo_win_prize().equals("6")) {
                                        no_of_win = "Special Prize";
                                    }

                                    // Every entry resets this visibility, so the pcheck of the
                                    // final entry decides whether ll_fprice is shown.
                                    if (model.getPcheck() == 1) {
                                        ll_fprice.setVisibility(View.VISIBLE);
                                    } else {
                                        ll_fprice.setVisibility(View.GONE);
                                    }
                                    // Each row has three text columns with weight 1.0 and a 1 x 25
                                    // px spacer between them. For winner number "2", count "5" and
                                    // prize "Watch", the row reads 2 | (5) | Watch.
                                    LinearLayout.LayoutParams rowparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    LinearLayout prizerow = new LinearLayout(activity);
                                    // Padding is in raw pixels (15 px on the sides, 35 px top and
                                    // bottom), so the row spacing looks different on screens of
                                    // different density.
                                    prizerow.setPadding(15, 35, 15, 35);
                                    prizerow.setLayoutParams(rowparams);
                                    prizerow.setGravity(Gravity.CENTER);
                                    prizerow.setOrientation(LinearLayout.HORIZONTAL);

                                    LinearLayout.LayoutParams layoutparams_left_custom = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    layoutparams_left_custom.weight = 1.0f;
                                    layoutparams_left_custom.gravity = Gravity.CENTER;
                                    TextView tvrank = new TextView(activity);
                                    tvrank.setLayoutParams(layoutparams_left_custom);
                                    tvrank.setGravity(Gravity.CENTER);
                                    tvrank.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                                    tvrank.setTextColor(activity.getResources().getColor(R.color.black));
                                    tvrank.setText("" + model.getNo_win_prize());
                                    prizerow.addView(tvrank);

                                    // The spacer has no background, so it only adds a 1 px gap
                                    // between columns.
                                    LinearLayout.LayoutParams separatorparams1 = new LinearLayout.LayoutParams(1, 25);
                                    View separator1 = new View(activity);
                                    separator1.setLayoutParams(separatorparams1);
                                    prizerow.addView(separator1);

                                    LinearLayout.LayoutParams layoutparams_center_custom = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    layoutparams_center_custom.weight = 1.0f;
                                    layoutparams_center_custom.gravity = Gravity.CENTER;
                                    TextView tvcount = new TextView(activity);
                                    tvcount.setLayoutParams(layoutparams_center_custom);
                                    tvcount.setGravity(Gravity.CENTER);
                                    tvcount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                                    tvcount.setTextColor(activity.getResources().getColor(R.color.black));
                                    tvcount.setText("(" + model.getNo_of_prize() + ")");
                                    prizerow.addView(tvcount);

                                    LinearLayout.LayoutParams separatorparams2 = new LinearLayout.LayoutParams(1, 25);
                                    View separator2 = new View(activity);
                                    separator2.setLayoutParams(separatorparams2);
                                    prizerow.addView(separator2);

                                    LinearLayout.LayoutParams layoutparams_right_custom = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    layoutparams_right_custom.weight = 1.0f;
                                    layoutparams_right_custom.gravity = Gravity.CENTER;
                                    TextView tvprize = new TextView(activity);
                                    tvprize.setLayoutParams(layoutparams_right_custom);
                                    tvprize.setGravity(Gravity.CENTER);
                                    tvprize.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                                    tvprize.setTextColor(activity.getResources().getColor(R.color.black));
                                    tvprize.setText(model.getPrize());
                                    prizerow.addView(tvprize);

                                    // Rows are added to whatever extend_lyt already holds, and the
                                    // grey border background is set again for each row.
                                    extend_lyt.addView(prizerow);
                                    Drawable d = getResources().getDrawable(R.drawable.bg_border_edittext_grey);
                                    extend_lyt.setBackground(d);
                                }
                                // The progress bar is closed only after both passes over
                                // Prize_list have finished.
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
            // Any error closes the progress bar. Only an HTTP 401 with a parseable body goes
            // further; other failures are just logged.
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUtils.closeprogressbar();
                Log.d("ERROR", "error => " + error.toString());
                error.printStackTrace();
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null && networkResponse.statusCode == 401) {
                    String jsonError = new String(networkResponse.data);
                    try {
                        JSONObject obj = new JSONObject(jsonError);
                        boolean status = obj.getBoolean("status");
                        String message = obj.getString("message");
                        // Logout happens only when the 401 body itself carries status true: the
                        // shared USER_TOKEN is cleared, LoginActivity opens and this screen
                        // finishes.
                        if (status) {
                            Log.e("ERROR", "error => " + new String(networkResponse.data));
                            CommonUtils.errorToast(activity, message);
                            CommonUtils.USER_TOKEN = null;
                            Intent intent = new Intent(ParticipatedRewardDetailActivity.this, LoginActivity.class);
                            startActivity(intent);
                            ParticipatedRewardDetailActivity.this.finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }) {
            // The token from DefineView is sent as the Authorization header exactly as stored,
            // with no scheme prefix added here.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", token);
                headers.put("Accept", "application/json");
                return headers;
            }
        };
        // Each call builds its own Volley request queue from the activity and adds one request to
        // it.
        RequestQueue requestQueue = Volley.newRequestQueue(activity);
        requestQueue.add(stringRequest);
    }

    private void JoinProgram(final String drawlink) {
        String token = preference.getUserToken(activity);
        String JOIN_DRAW_URL = "https://www.luckyprize.example/api/user/joinDraw";
        Log.i("req_url", JOIN_DRAW_URL);
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST, JOIN_DRAW_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("BONUSFORYOU_RESPONSE:", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean status = jsonObject.getBoolean("status");
                            String message = jsonObject.getString("message");
                            if (status) {
                                dialog.dismiss();
                                Intent intent = new Intent(activity, UserMainActivity.class);
                                intent.putExtra("intent", "all");
                                CommonUtils.FinishtoHome(activity, intent);
                                MDToast.makeText(activity, "You have successfully submitted your entry", MDToast.LENGTH_LONG, MDToast.TYPE_SUCCESS).show();
                            } else {
                                dialog.dismiss();
                                CommonUtils.errorToast(activity, message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("BONUSFORYOU_ERROR", "error => " + error.toString());
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null && networkResponse.statusCode == 401) {
                    String jsonError = new String(networkResponse.data);
                    try {
                        JSONObject obj = new JSONObject(jsonError);
                        boolean status = obj.getBoolean("status");
                        String message = obj.getString("message");
                        if (status) {
                            Log.e("ERROR", "error => " + new String(networkResponse.data));
                            CommonUtils.errorToast(activity, message);
                            CommonUtils.USER_TOKEN = null;
                            Intent intent = new Intent(ParticipatedRewardDetailActivity.this, LoginActivity.class);
                            startActivity(intent);
                            ParticipatedRewardDetailActivity.this.finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("Draw_id", drawModel.getId());
                params.put("Verification_link", drawlink);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", token);
                headers.put("Accept", "application/json");
                return headers;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(activity);
        requestQueue.add(stringRequest);
    }

    /**
     * Fetches the advert list with an unauthenticated GET request and shows one image in
     * ivadvertisment. Called once from onCreate; the timer afterwards uses the CommonUtils version
     * instead.
     */
    public void CallUserAdvertismentbanner() {
        String API_URL = "https://www.luckyprize.example/api/advertiseBanner";
        Log.i("req_url", API_URL);
        StringRequest stringRequest = new StringRequest(
                Request.Method.GET, API_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("BONUSFORYOU_RESPONSE:", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean status = jsonObject.getBoolean("status");
                            String message = jsonObject.getString("message");
                            if (status) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                // Each entry loads into the same view and replaces its click
                                // listener, so after the loop the last entry's image and link are
                                // the ones shown.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    String image = object.getString("image");
                                    final String banner_link = object.getString("link");
                                    try {
                                        // Glide errors are swallowed here, so one bad image does
                                        // not stop the loop or the click setup for that entry.
                                        Glide.with(ParticipatedRewardDetailActivity.this).load(image).placeholder(R.drawable.bg_admin_advertisment).into(ivadvertisment);
                                    } catch (Exception e) {
                                    }
                                    // banner_link is final so the listener can capture the value
                                    // of its own loop pass.
                                    ivadvertisment.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Log.e("BanneR Link ", "" + Uri.parse(banner_link));
                                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(banner_link));
                                            startActivity(i);
                                        }
                                    });
                                }
                            } else {
                                // A false status shows the server message; the advert view then
                                // keeps its placeholder or the image it showed before.
                                CommonUtils.errorToast(ParticipatedRewardDetailActivity.this, message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // Advert failures are only logged: no toast, no logout, no retry beyond the periodic
            // timer.
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("ERROR:", "error => " + error.toString());
                error.printStackTrace();
            }
        }) {
            // Only Accept is sent; this request carries no Authorization header.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                return headers;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Used after a language toggle: it opens AllOptionUserListActivity, which inflates with the
     * new locale, and finishes this screen so it is not shown again with the old strings.
     */
    public void refresh() {
        Intent intent = new Intent(activity, AllOptionUserListActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Builds the header menu from R.menu.menu_header and shows it as a popup anchored to the view
     * that was tapped.
     */
    private void showpopup(View v) {
        MenuBuilder builder = new MenuBuilder(this);
        new SupportMenuInflater(this).inflate(R.menu.menu_header, builder);
        builder.setCallback(new MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
                // Each of the three known items opens its activity and returns true to mark the
                // selection handled; any other id returns false.
                switch (item.getItemId()) {
                    case R.id.merchant:
                        Intent intent_merchant = new Intent(ParticipatedRewardDetailActivity.this, MerchantsActivity.class);
                        startActivity(intent_merchant);
                        return true;
                    case R.id.participated:
                        Intent intent_support = new Intent(ParticipatedRewardDetailActivity.this, ParticipatentsSpActivity.class);
                        startActivity(intent_support);
                        return true;
                    case R.id.privacy:
                        Intent intent_privacy = new Intent(ParticipatedRewardDetailActivity.this, PrivacyPolicyActivity.class);
                        startActivity(intent_privacy);
                        return true;
                }
                return false;
            }

            @Override
            public void onMenuModeChange(MenuBuilder menu) {

            }
        });
        // setForceShowIcon makes the popup draw the menu item icons, which a plain popup menu
        // would leave out.
        MenuPopupHelper optionsMenu = new MenuPopupHelper(this, builder, v);
        optionsMenu.setForceShowIcon(true);
        optionsMenu.show();
    }
}
