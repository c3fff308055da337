/*
 * Shows the details of one draw the user has joined, plus an advertisement banner that rotates.
 * The draw is fetched from the server by the id of the DrawModel passed in the launching intent.
 * onCreate first applies the saved English or Traditional Chinese locale; then, only when online,
 * it binds views in DefineView, sends the detail and banner requests, and starts a 6-second
 * Handler loop that onDestroy stops. The detail reply fills an early-bird RecyclerView and builds
 * one row per prize in extend_lyt by hand. A 401 reply whose body has status true clears the
 * static user token and opens the login screen.
 */
package com.quadalin.luckydraw.User;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuInflater;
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

public class ParticipatedProgramDetailActivity extends AppCompatActivity {
    /**
     * Set to this in DefineView; every request callback and Glide call reads it, so nothing that
     * uses it may run before DefineView.
     */
    Activity activity;
    RoundedImageView ivbanner,ivadvertisment;
    TextView tvprogramtitle,tvstartdate,tvstarttime,tvprogramdetails,tvenddate,tvendtime,txt_earlybird,tvprizedetaillink;
    LinearLayout extend_lyt,rew_extend_lyt,ll_birdprize,ll_fprice,llchannellink,llprizedetaillink;
    RecyclerView rv;
    String e_no_of_win,no_of_win;
    FloatingActionButton btnshare;
    Display display;
    /**
     * Read from the "item_draw_list" extra. The caller must supply it, because GetProgramDetail
     * builds its request path from this model's id.
     */
    DrawModel drawModel;
    Dialog dialog;
    String hide_join;
    SharedPreference preference;
    String token;
    ImageView ivhome, img_appicon,icon,ivlanguage;
    /**
     * Runs the banner refresh loop. It stays null when the device is offline at start, which is
     * why onDestroy checks it before use.
     */
    public Handler ha;
    /**
     * True means Traditional Chinese (zh-TW) and false means English. It is loaded from
     * "which_lang" with false as the default, so a first launch uses English.
     */
    boolean lang =true;
    Toolbar toolbar;
    ListView lvprice;
    /**
     * Holds only the prizes that pass the early-bird filter. Each successful detail reply replaces
     * it with a fresh list rather than appending to it.
     */
    ArrayList<PrizeModel> earlyPrizeList = new ArrayList<>();
    /**
     * Set to 0 before it is handed to EarlyAdapter as its display mode.
     */
    int viewtype;
    TextView tvchannellink;
    View view_share;
    /**
     * Private preference file "langpref" holding the language flag. It outlives this screen, so
     * the choice carries over to later launches.
     */
    SharedPreferences lang_pref;
    SharedPreferences.Editor lang_editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lang_pref = getSharedPreferences("langpref", Context.MODE_PRIVATE);
        lang_editor = lang_pref.edit();
        lang = lang_pref.getBoolean("which_lang", false);
        // The flag is written back even when it is unchanged, so the key exists after the first
        // launch. The locale is set on Resources before setContentView so the layout inflates with
        // strings for that language.
        if (!lang) {
            lang_editor.putBoolean("which_lang", false).apply();
            Locale locale = new Locale("en");//you can mention here any other language code
            Resources resources = getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            Configuration configuration = resources.getConfiguration();
            configuration.locale = locale;
            resources.updateConfiguration(configuration, displayMetrics);
        } else {
            lang_editor.putBoolean("which_lang", true).apply();
            Locale locale = new Locale("zh", "TW");//you can mention here any other language code
            Resources resources = getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            Configuration configuration = resources.getConfiguration();
            configuration.locale = locale;
            resources.updateConfiguration(configuration, displayMetrics);
        }
        setContentView(R.layout.activity_participated_program_detail);
        // When offline, only a toast is shown: no views are bound, no listeners are set and no
        // timer starts.
        if (CommonUtils.isInternetAvailable(ParticipatedProgramDetailActivity.this)) {
            Intent intent = getIntent();
            if (intent != null) {
                drawModel = (DrawModel) intent.getSerializableExtra("item_draw_list");
            }
            // DefineView must come first because it sets activity, display and token, which the
            // sizing lines and both requests below read.
            DefineView();
            // The minimum height is 15% of the display height, truncated to an int; on a display
            // 2000 px tall that is 300 px. Both banner views get the same floor before any image
            // arrives.
            ivadvertisment.setMinimumHeight((int) (display.getHeight() * 0.15));
            ivbanner.setMinimumHeight((int) (display.getHeight() * 0.15));
            // The two requests run on separate queues, so their replies can arrive in either
            // order.
            GetProgramDetail();
            CallUserAdvertismentbanner();
            // Reload the advertisement banner every 6 seconds
            ha = new Handler();
            // The runnable re-posts itself at the end of each run, so it keeps firing every 6000
            // ms until onDestroy removes the callbacks from ha. It uses the CommonUtils loader, not
            // this class's method.
            ha.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CommonUtils.CallUserAdvertismentbanner(activity, ivadvertisment);
                    ha.postDelayed(this, 6000);
                }
            }, 6000);

            // The icon shows the flag of the language a tap switches to: uk_flag while Chinese is
            // active, hongkong_flag while English is.
            if(lang)
            {
                ivlanguage.setImageResource(R.drawable.uk_flag);
            }
            else
            {
                ivlanguage.setImageResource(R.drawable.hongkong_flag);
            }

            ivlanguage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the stored flag and the live Resources locale; the in-memory lang
                    // field is left as it was. refresh then leaves this screen, so the next screen
                    // inflates under the new locale.
                    if (!lang) {
                        lang_editor.putBoolean("which_lang", true).apply();
                        Locale locale = new Locale("zh", "TW");//you can mention here any other language code
                        Resources resources = getResources();
                        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                        Configuration configuration = resources.getConfiguration();
                        configuration.locale = locale;
                        resources.updateConfiguration(configuration, displayMetrics);
                    } else {
                        lang_editor.putBoolean("which_lang", false).apply();
                        Locale locale = new Locale("en");//you can mention here any other language code
                        Resources resources = getResources();
                        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                        Configuration configuration = resources.getConfiguration();
                        configuration.locale = locale;
                        resources.updateConfiguration(configuration, displayMetrics);
                    }
                    refresh();
                }
            });

            img_appicon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent mainIntent = new Intent(activity, AllOptionUserListActivity.class);
                    // CLEAR_TASK together with NEW_TASK drops the whole back stack, so pressing
                    // back on the list screen does not return here.
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);

                    Bundle options = ActivityOptions.makeCustomAnimation
                            (activity, R.anim.slide1, R.anim.slide2).toBundle();
                    startActivity(mainIntent, options);

                }
            });

            btnshare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The subject is the app label from the manifest. The text ends with a store
                    // listing address built from the package name, so it follows whatever
                    // application id the build has.
                    final int applicationNameId = getApplication().getApplicationInfo().labelRes;
                    final String appPackageName = getApplication().getPackageName();
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(applicationNameId));
                    String url = "https://play.google.com/store/apps/details?id=" + appPackageName;
                    intent.putExtra(Intent.EXTRA_TEXT, "Participate the  Program To Win the Amazing Prizes:  " + url);
                    // Wrapping the intent in a chooser lets the user pick the target app each time
                    // instead of using a saved default.
                    startActivity(Intent.createChooser(intent, "Share via:"));

                }
            });

            ivhome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Same navigation as the app icon: the task is cleared and the list screen
                    // opens with the slide animations.
                    Intent mainIntent = new Intent(activity, AllOptionUserListActivity.class);
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);

                    Bundle options = ActivityOptions.makeCustomAnimation
                            (activity, R.anim.slide1, R.anim.slide2).toBundle();
                    startActivity(mainIntent, options);

                }
            });
        } else {
            CommonUtils.nointerneterrorToast(ParticipatedProgramDetailActivity.this, "No Internet Connection...");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer's posts end with the screen.
        if (ha != null) {
            // Passing null removes every pending runnable and message on ha. This ends the
            // self-reposting banner loop so it no longer touches views after the screen is gone.
            ha.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Binds every view field and reads the user token once. It must run before the requests and
     * before the header menu can open.
     */
    private void DefineView() {
        activity = this;
        // display is kept for the banner height calculation in onCreate.
        display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        preference = new SharedPreference();
        // The token is read once here and later sent as the Authorization header of the detail
        // request, so a token change made afterwards does not reach that request.
        token = preference.getUserToken(activity);
        ivbanner = (RoundedImageView) findViewById(R.id.ivbanner);
        tvprogramtitle = (TextView) findViewById(R.id.tvprogramtitle);
        img_appicon = (ImageView) findViewById(R.id.img_appicon);
        tvstartdate = (TextView) findViewById(R.id.tvstartdate);
        tvstarttime = (TextView) findViewById(R.id.tvstarttime);
        ivhome = findViewById(R.id.ivhome);
        tvenddate = (TextView) findViewById(R.id.tvenddate);
        tvendtime = (TextView) findViewById(R.id.tvendtime);
        ivlanguage=findViewById(R.id.ivlanguage);
        view_share=findViewById(R.id.view_share);
        ivadvertisment = findViewById(R.id.ivadvertiment);
        ll_birdprize = (LinearLayout) findViewById(R.id.ll_birdprize);
        ll_fprice = (LinearLayout) findViewById(R.id.ll_fprice);
        extend_lyt = (LinearLayout) findViewById(R.id.extend_lyt);
        rew_extend_lyt = (LinearLayout) findViewById(R.id.rew_extend_lyt);
        tvprogramdetails = (TextView) findViewById(R.id.tvprogramdetails);
        btnshare = (FloatingActionButton) findViewById(R.id.btnshare);
        llchannellink = (LinearLayout) findViewById(R.id.llchannellink);
        tvchannellink = (TextView) findViewById(R.id.tvchannellink);
        rv = (RecyclerView) findViewById(R.id.rv);
        txt_earlybird = (TextView) findViewById(R.id.txt_earlybird);
        tvprizedetaillink = (TextView) findViewById(R.id.tvprizedetaillink);
        // Hidden until GetProgramDetail finds at least one early-bird prize that qualifies.
        txt_earlybird.setVisibility(View.GONE);
        icon = findViewById(R.id.icon);
        // The header icon opens the popup menu, anchored on the icon itself.
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showpopup(view);
            }
        });

    }

    /**
     * Fetches the draw detail by id with the stored token and fills the screen. The progress
     * spinner shown here is closed on every outcome: success, a false status, a JSON error and a
     * network error.
     */
    private void GetProgramDetail() {
        String req_url = "https://www.drawservice.example/api/user/ParticipatedDetail/" + drawModel.getId();
        Log.i("req_url", req_url);
        // The spinner is not shown if the activity is already finishing; closeprogressbar is still
        // called on each later path.
        if (!activity.isFinishing()) {
            CommonUtils.showprogressbar(activity);
        }
        StringRequest stringRequest = new StringRequest(Request.Method.GET, req_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("Participated Program :", response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getBoolean and getString throw JSONException when a key is missing, which
                    // sends control to the catch below; that catch only logs and closes the
                    // spinner.
                    boolean status = jsonObject.getBoolean("status");
                    String message = jsonObject.getString("message");
                    if (status) {
                        JSONObject data = jsonObject.getJSONObject("data");

                        earlyPrizeList = new ArrayList<PrizeModel>();
                        JSONArray Prize_list = data.getJSONArray("Prize_list");
                        Gson gson = new Gson();
                        Log.i("sssssssssssssssssss", "" + Prize_list.length());
                        // First pass over Prize_list, used only to pick the early-bird prizes.
                        for (int i = 0; i < Prize_list.length(); i++) {
                            PrizeModel prizeModel = gson.fromJson(Prize_list.getJSONObject(i).toString(), PrizeModel.class);

                            // Early-bird rule: echeck must be 1 and none of the three early fields
                            // may equal the string "0". For example, E_no_of_prize "2",
                            // E_no_win_prize "1" and E_prize "500" is kept, while the same prize
                            // with E_prize "0" is dropped. The check is a string comparison, so
                            // "00" would pass.
                            if (prizeModel.getEcheck() == 1) {
                                if (!prizeModel.getE_no_of_prize().equals("0") && !prizeModel.getE_no_win_prize().equals("0") && !prizeModel.getE_prize().equals("0")) {
                                    txt_earlybird.setVisibility(View.VISIBLE);
                                    earlyPrizeList.add(prizeModel);
                                }
                            }
                        }

                        viewtype=0;
                        // The adapter is built after the loop, so it shows only the prizes kept
                        // above, in the order the server sent them.
                        EarlyAdapter earlyAdapter = new EarlyAdapter(ParticipatedProgramDetailActivity.this, earlyPrizeList, viewtype);
                        rv.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
                        rv.setAdapter(earlyAdapter);

                        String banner = data.getString("draw_image");
                        // Glide shows the app logo until the draw image has loaded.
                        Glide.with(activity).load(banner).placeholder(R.drawable.app_logo).into(ivbanner);
                        tvprogramtitle.setText(data.getString("draw_name"));
                        // draw_detail is parsed as HTML, so its tags are rendered instead of shown
                        // as text.
                        tvprogramdetails.setText(Html.fromHtml(data.getString("draw_detail")));
                        String prizedetaillink = data.getString("prize_detail_link");
                        // An empty link leaves the text view as the layout set it and adds no
                        // click handler.
                        if (!prizedetaillink.equals("")) {
                            tvprizedetaillink.setText(prizedetaillink);
                            tvprizedetaillink.setTextColor(getResources().getColor(R.color.light_pink));
                            // The trimmed text is captured once here, so a tap opens the link
                            // exactly as it was when set.
                            final String brieflink = tvprizedetaillink.getText().toString().trim();
                            tvprizedetaillink.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(brieflink));
                                    startActivity(i);
                                }
                            });
                        }

                        //------------------------Normal Prize Listing Start----------------------------------//

                        JSONArray prize_list_jsonArray = data.getJSONArray("Prize_list");
                        // Second pass over the same Prize_list: every prize, early-bird or not,
                        // becomes one hand-built row appended to extend_lyt. Rows are only ever
                        // added and existing ones are never removed.
                        for (int i = 0; i < prize_list_jsonArray.length(); i++) {
                            PrizeModel prizeModel = gson.fromJson(prize_list_jsonArray.getJSONObject(i).toString(), PrizeModel.class);
                            if (prizeModel.getNo_win_prize().equals("1")){
                                no_of_win = "Frist Prize";
                            }else if (prizeModel.getNo_win_prize().equals("2")){
                                no_of_win = "Second Prize";
                            }else if (prizeModel.getNo_win_prize().equals("3")){
                                no_of_win = "Third Prize";
                            }else if (prizeModel.getNo_win_prize().equals("4")){
                                no_of_win = "Forth Prize";
                            }else if (prizeModel.getNo_win_prize().equals("5")){
                                no_of_win = "Fifth Prize";
                            }else if (prizeModel.getNo_win_prize().equals("6")){
                                no_of_win = "Special Prize";
                            }


                            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                            );
                            // Initialize a new LinearLayout widget
                            LinearLayout childLayout = new LinearLayout(activity);
                            // The padding is in raw pixels, not dp: 15 left and right, 35 top and
                            // bottom. The spacing therefore looks different across screen
                            // densities.
                            childLayout.setPadding(15,35,15,35);
                            childLayout.setLayoutParams(params1);
                            childLayout.setGravity(Gravity.CENTER);
                            childLayout.setOrientation(LinearLayout.HORIZONTAL);
                            // Equal weight for each column
                            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                            );
                            // Each text column has weight 1, so the three columns share the row
                            // width equally; the views between them are fixed at 1 by 25 px.
                            params2.weight = 1.0f;
                            params2.gravity = Gravity.CENTER;

                            // Initialize a new TextView to put in first position
                            TextView tv2 = new TextView(activity);
                            tv2.setLayoutParams(params2);
                            tv2.setGravity(Gravity.CENTER);
                            tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                            tv2.setTextColor(activity.getResources().getColor(R.color.black));
                            tv2.setText(""+prizeModel.getNo_win_prize());
                            childLayout.addView(tv2);

                            // Thin separator between columns
                            LinearLayout.LayoutParams vparams2 = new LinearLayout.LayoutParams(1, 25);
                            View tv22 = new View(activity);
                            tv22.setLayoutParams(vparams2);
                            childLayout.addView(tv22);

                            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                            );
                            params3.weight = 1.0f;
                            params3.gravity = Gravity.CENTER;

                            // Initialize a new TextView to put in second position
                            TextView tv3 = new TextView(activity);
                            tv3.setLayoutParams(params3);
                            tv3.setGravity(Gravity.CENTER);
                            tv3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                            tv3.setTextColor(activity.getResources().getColor(R.color.black));
                            tv3.setText("(" + prizeModel.getNo_of_prize() + ")");
                            childLayout.addView(tv3);

                            // Thin separator between columns
                            LinearLayout.LayoutParams vparams3 = new LinearLayout.LayoutParams(1, 25);
                            View tv33 = new View(activity);
                            tv33.setLayoutParams(vparams3);
                            childLayout.addView(tv33);

                            LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                            );
                            params4.weight = 1.0f;
                            params4.gravity = Gravity.CENTER;

                            // Initialize a new TextView to put in third position
                            TextView tv4 = new TextView(activity);
                            tv4.setLayoutParams(params4);
                            tv4.setGravity(Gravity.CENTER);
                            tv4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                            tv4.setTextColor(activity.getResources().getColor(R.color.black));
                            // Example row: a prize with no_win_prize "1", no_of_prize "3" and
                            // prize "Watch" reads 1, (3), Watch across the three columns.
                            tv4.setText(prizeModel.getPrize());
                            childLayout.addView(tv4);
                            // Finally, add the LinearLayout to show horizontally
                            extend_lyt.addView(childLayout);
                        }

                        //------------------------Normal Prize Listing end----------------------------------//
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
                Log.d("ERROR", "error => " + error.toString());
                error.printStackTrace();
                NetworkResponse networkResponse = error.networkResponse;
                // Only a 401 response is parsed; any other error is logged and the screen stays as
                // it is, with the spinner already closed above.
                if(networkResponse != null && networkResponse.statusCode == 401) {
                    try {
                        JSONObject jsonObject = new JSONObject(new String(networkResponse.data));
                        boolean status = jsonObject.getBoolean("status");
                        String msg = jsonObject.getString("message");
                        // Logout happens only when the 401 body reports status true. The message
                        // is toasted, the static token is cleared, the login screen opens and this
                        // screen finishes.
                        if (status == true) {
                            Log.e("ERROR","error => "+new String(networkResponse.data));
                            CommonUtils.errorToast(activity, msg);
                            CommonUtils.USER_TOKEN = null;
                            Intent intent = new Intent(ParticipatedProgramDetailActivity.this, LoginActivity.class);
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
                Map<String, String> headers = new HashMap<>();
                // token was set in DefineView; Volley calls getHeaders when it sends the request.
                headers.put("Authorization", token);
                headers.put("Accept", "application/json");
                return headers;
            }
        };
        // Each call creates a new request queue rather than sharing one.
        Volley.newRequestQueue(activity).add(stringRequest);
    }

    private void JoinProgram(final String link) {
        final String usertoken = preference.getUserToken(activity);
        String req_url = "https://www.drawservice.example/api/user/joinDraw";
        Log.i("req_url", req_url);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, req_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("DRAWSERVICE_RESPONSE:", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean status = jsonObject.getBoolean("status");
                    String message = jsonObject.getString("message");
                    if (status) {

                        dialog.dismiss();
                        Intent in = new Intent(activity, UserMainActivity.class);
                        in.putExtra("intent", "all");
                        CommonUtils.FinishtoHome(activity, in);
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
                Log.d("DRAWSERVICE_ERROR", "error => " + error.toString());
                NetworkResponse networkResponse = error.networkResponse;
                if(networkResponse != null && networkResponse.statusCode == 401) {
                    try {
                        JSONObject jsonObject = new JSONObject(new String(networkResponse.data));
                        boolean status = jsonObject.getBoolean("status");
                        String msg = jsonObject.getString("message");
                        if (status == true) {
                            Log.e("ERROR","error => "+new String(networkResponse.data));
                            CommonUtils.errorToast(activity, msg);
                            CommonUtils.USER_TOKEN = null;
                            Intent intent = new Intent(ParticipatedProgramDetailActivity.this, LoginActivity.class);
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

                Map<String, String> params = new HashMap<>();
                params.put("Draw_id", drawModel.getId());
                params.put("Verification_link", link);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", usertoken);
                headers.put("Accept", "application/json");
                return headers;
            }
        };

        Volley.newRequestQueue(activity).add(stringRequest);
    }

    /**
     * Requests the banner list without an auth header. For each entry it loads the image into
     * ivadvertisment and points the click at that entry's link, so with several entries the last
     * one wins on screen and on tap. An empty list leaves the view and its click as they were.
     */
    public void CallUserAdvertismentbanner() {
        String req_url = "https://www.drawservice.example/api/advertiseBanner";
        Log.i("req_url", req_url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, req_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("DRAWSERVICE_RESPONSE:", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean status = jsonObject.getBoolean("status");
                    String message = jsonObject.getString("message");
                    if (status) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject object = data.getJSONObject(i);

                            // A missing image or link key throws JSONException, which ends the
                            // loop early and is only logged.
                            String image = object.getString("image");
                            final String banner_link = object.getString("link");
                            // Any exception from the Glide load is swallowed, so the click handler
                            // below is still attached.
                            try {
                                Glide.with(ParticipatedProgramDetailActivity.this)
                                        .load(image)
                                        .placeholder(R.drawable.bg_admin_advertisment)
                                        .into(ivadvertisment);
                            } catch (Exception e) {
                            }
                            ivadvertisment.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    Log.e("BanneR Link ",""+ Uri.parse(banner_link));
                                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(banner_link));
                                    startActivity(i);
                                }
                            });
                        }
                    } else {
                        // A false status is shown as an error toast; network failures in the
                        // listener below are only logged, with no toast.
                        CommonUtils.errorToast(ParticipatedProgramDetailActivity.this, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("ERROR:", "error => " + error.toString());
                error.printStackTrace();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                return headers;
            }
        };
        // this and activity are the same object once DefineView has run, so this queue gets the
        // same context as the detail request.
        Volley.newRequestQueue(this).add(stringRequest);
    }


    /**
     * Opens the option list screen and finishes this one. After a language flip this is how the
     * new locale takes effect, since the next screen inflates its layout fresh.
     */
    public void refresh() {

        Intent intent = new Intent(activity, AllOptionUserListActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Inflates R.menu.menu_header into a standalone MenuBuilder and shows it as a popup anchored
     * on the given view.
     */
    private void showpopup(View v) {
        MenuBuilder menuBuilder = new MenuBuilder(this);

        MenuInflater inflater = new SupportMenuInflater(this);
        inflater.inflate(R.menu.menu_header, menuBuilder);
        menuBuilder.setCallback(new MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
                // The privacy, participated and merchant items each open their own screen and
                // return true to consume the event. Any other item returns false.
                int id = item.getItemId();
                if (id == R.id.privacy) {
                    Intent i = new Intent(ParticipatedProgramDetailActivity.this, PrivacyPolicyActivity.class);
                    startActivity(i);
                    return true;
                } else if (id == R.id.participated) {
                    Intent i = new Intent(ParticipatedProgramDetailActivity.this, ParticipatentsSpActivity.class);
                    startActivity(i);
                    return true;
                } else if (id == R.id.merchant) {
                    Intent i = new Intent(ParticipatedProgramDetailActivity.this, MerchantsActivity.class);
                    startActivity(i);
                    return true;
                }
                return false;
            }

            @Override
            public void onMenuModeChange(MenuBuilder menu) {
            }
        });

        MenuPopupHelper optionsMenu = new MenuPopupHelper(this, menuBuilder, v);
        // Forces item icons to be drawn in the popup, which a plain overflow popup would not show.
        optionsMenu.setForceShowIcon(true);
        optionsMenu.show();
    }
}
