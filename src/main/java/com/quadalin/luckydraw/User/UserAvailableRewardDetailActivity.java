/*
 * Shows one lucky-draw reward and lets a logged-in user join it. onCreate applies the saved
 * language, reads the draw and the "hide_join" flag from the intent, binds views in DefineView,
 * then starts two GET requests: GetRewardDetail fills the title, image, countdown, join-button
 * state and two prize tables, while CallUserAdvertismentbanner fills parallel image and link lists
 * that a handler loop rotates every 6 seconds. A join tap opens a dialog after a delay, its submit
 * fills verlist, and JoinReward posts that list with the draw id. The fields token, verlink1,
 * verlist, pos and handler carry state between these steps, so DefineView has to run before any
 * request and the detail reply has to arrive before the dialog reads verlink1.
 */
package com.quadalin.luckydraw.User;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.iwgang.countdownview.CountdownView;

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
import com.quadalin.luckydraw.LoginActivity;
import com.quadalin.luckydraw.Models.DrawModel;
import com.quadalin.luckydraw.Models.PrizeModel;
import com.quadalin.luckydraw.Preference.CommonUtils;
import com.quadalin.luckydraw.Preference.SharedPreference;
import com.quadalin.luckydraw.R;
import com.valdesekamdem.library.mdtoast.MDToast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields are set in DefineView, the detail reply or the join dialog, and are null until that
 * step has run.
 */
public class UserAvailableRewardDetailActivity extends AppCompatActivity {

    /**
     * timer holds the countdown row; onCreate shows it for the "btn" case, and the detail reply or
     * the countdown's end hides it.
     */
    LinearLayout rew_extend_lyt,timer;
    ImageView ivbanner,ivadvertisment,ivhome,ivlanguage;
    TextView tv_rewardtitle,tvstartdate,tvstarttime,tvenddate,tvendtime;
    TextView rwd_tvprogramdetails;
    private CountdownView coundown;
    FloatingActionButton btnshare;

    Button btnjoinreward,btnsubmit;
    Activity activity;
    Toolbar toolbar;

    Display display;

    TextView txt_userjoin;

    /**
     * Read from SharedPreference in DefineView; null means no login, which selects the public
     * detail endpoint and sends a join tap to LoginActivity instead of opening the dialog.
     */
    String token;
    SharedPreference preference;
    LinearLayout lin_ver1, lin_ver2;
    TextView txt_ver1des;
    EditText etchlink1;


    /**
     * A new Dialog is built on each join tap and this field keeps only the latest one, which is
     * the one JoinReward dismisses.
     */
    Dialog dialog;

    /**
     * Holds the values sent as Verification_link, rendered with List.toString, so a single entry
     * "abc" is posted as "[abc]".
     */
    List<String> verlist;

    /**
     * Taken from the "hide_join" intent extra; the value "btn" keeps the join button visible but
     * disabled with the bg_btn background. equals is called on it directly, so the extra has to be
     * present whenever the screen has internet.
     */
    String hide_join;

    LinearLayout extend_lyt,ll_birdprize;

    ListView lvprice;

    /**
     * Deserialized from the "item_draw_list" extra; its id is appended to the detail URL and
     * posted as Draw_id.
     */
    DrawModel drawModel;

    /**
     * Set only from the detail reply; the text "null" marks a draw with no verification link, and
     * valid() and the dialog both branch on that.
     */
    String verlink1;

    View view_share;
    SharedPreferences lang_pref;
    SharedPreferences.Editor lang_editor;

    /**
     * false selects English and true selects Chinese (Taiwan); the value mirrors the "which_lang"
     * preference.
     */
    boolean lang =true;
    ArrayList<PrizeModel> prizelist;

    /**
     * Filled in step by CallUserAdvertismentbanner, so index i of imagelist and index i of
     * linklist belong to the same banner.
     */
    ArrayList<String> imagelist, linklist;
    /**
     * Index of the banner now shown; the rotation loop advances it and the banner click opens
     * linklist.get(pos).
     */
    int pos=0;
    /**
     * Runs the banner rotation and the delayed join dialog; onDestroy removes all of its pending
     * posts.
     */
    Handler handler;

    String no_of_win;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The "langpref" file stores one boolean, "which_lang", read before the layout is
        // inflated.
        lang_pref = getSharedPreferences("langpref",MODE_PRIVATE);
        lang_editor = lang_pref.edit();

        imagelist = new ArrayList<>();
        linklist = new ArrayList<>();
        verlist = new ArrayList<>();

        // A missing key reads as false, so a first launch uses English; each branch writes the
        // value back, so the key exists after the first run.
        lang = lang_pref.getBoolean("which_lang",false);
        if (!lang){
            lang_editor.putBoolean("which_lang",false).apply();
            Locale myLocale = new Locale("en");
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = myLocale;
            // The locale is changed before setContentView, so the inflated layout and later
            // getText calls resolve strings in the chosen language.
            res.updateConfiguration(conf, dm);
        }else {
            lang_editor.putBoolean("which_lang",true).apply();
            Locale myLocale = new Locale("zh","TW");
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = myLocale;
            res.updateConfiguration(conf, dm);
        }

        setContentView(R.layout.activity_available_reward);

        Intent intent = getIntent();

        // Both extras are read only when an intent exists; drawModel and hide_join are used later
        // without further checks.
        if (intent != null)
        {
            drawModel = (DrawModel) intent.getSerializableExtra("item_draw_list");
            hide_join=intent.getStringExtra("hide_join");
        }

        // Without internet the screen only shows a toast: no views are bound, no requests start,
        // no listeners are set and the rotation loop never starts.
        if (CommonUtils.isInternetAvailable(this))
        {
            DefineView();
            // Both images get a minimum height of 15% of the display height, for example 300 px on
            // a display 2000 px tall.
            ivadvertisment.setMinimumHeight((int)(display.getHeight()*0.15));
            ivbanner.setMinimumHeight((int)(display.getHeight()*0.15));
            GetRewardDetail();
            CallUserAdvertismentbanner();

            // The first banner is loaded only after the first 6-second tick, and each tick then
            // queues the next one on the same handler.
            handler = new Handler();
            handler.postDelayed(new Runnable(){
                public void run() {
                    try {
                        // Tracing three banners: pos goes 0→1→2, then since 2 >= 3-1 it wraps to
                        // 0. With one banner pos stays 0; with none, size-1 is -1, pos is set to 0
                        // and get(0) throws into the catch.
                        if (pos >= imagelist.size() - 1){
                            pos = 0;
                        }
                        else {
                            pos+=1;
                        }
                        Glide.with(UserAvailableRewardDetailActivity.this)
                                .load(imagelist.get(pos))
                                .placeholder(R.drawable.bg_admin_advertisment)
                                .into(ivadvertisment);
                    } catch (Exception e) {
                        // no banner to show yet
                    }
                    //also call the same runnable to call it at regular interval
                    handler.postDelayed(this, 6000);
                }
            }, 6000);


            // The flag shows the language a tap switches to: the UK flag while Chinese is active,
            // the Hong Kong flag while English is active.
            if (lang){
                ivlanguage.setImageResource(R.drawable.uk_flag);
            }else {
                ivlanguage.setImageResource(R.drawable.hongkong_flag);
            }

            ivlanguage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A tap stores the opposite of the current lang value and updates the
                    // resources' locale; the new language takes effect when refresh() relaunches
                    // the screen flow.
                    if (lang){
                        lang_editor.putBoolean("which_lang",false).apply();
                        Locale myLocale = new Locale("en");
                        Resources res = getResources();
                        DisplayMetrics dm = res.getDisplayMetrics();
                        Configuration conf = res.getConfiguration();
                        conf.locale = myLocale;
                        res.updateConfiguration(conf, dm);

                    }else {
                        lang_editor.putBoolean("which_lang",true).apply();
                        Locale myLocale = new Locale("zh","TW");
                        Resources res = getResources();
                        DisplayMetrics dm = res.getDisplayMetrics();
                        Configuration conf = res.getConfiguration();
                        conf.locale = myLocale;
                        res.updateConfiguration(conf, dm);
                    }

                    // refresh starts AllOptionUserListActivity and finishes this screen, so the
                    // views are built again under the new locale.
                    refresh();


                }
            });

            // For "btn" the button is shown but disabled from the start, together with the timer;
            // the detail reply may later keep it that way.
            if (hide_join.equals("btn")){
                btnjoinreward.setVisibility(View.VISIBLE);
                btnjoinreward.setEnabled(false);
                btnjoinreward.setBackground(getResources().getDrawable(R.drawable.bg_btn));
                timer.setVisibility(View.VISIBLE);

            }

            // With a token the dialog is built 1.5 seconds after the tap; without one the screen
            // goes to login and closes.
            btnjoinreward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (token!=null) {

                        // Posted on the screen's handler, so a screen closed meanwhile builds no
                        // dialog.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                // The dialog is tied to activity, which DefineView set; its layout
                                // supplies the submit button and the first verification row.
                                dialog = new Dialog(activity);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.dialog_join_reward);
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                                btnsubmit = (Button) dialog.findViewById(R.id.btnsubmit);

                                lin_ver1 = (LinearLayout) dialog.findViewById(R.id.lin_ver1);
                                txt_ver1des = (TextView) dialog.findViewById(R.id.txt_ver1des);
                                etchlink1 = (EditText) dialog.findViewById(R.id.etchlink1);


                                // The text "null" means the draw has no verification link. In that
                                // case the input row is hidden and valid() passes without input.
                                // verlink1 is set only by the detail response, so the dialog
                                // relies on that response having arrived first.
                                if (!verlink1.equals("null")) {
                                    lin_ver1.setVisibility(View.VISIBLE);
                                    // The label reads the localized visitjoin string followed by "
                                    // 1 - Visit"; tapping it opens verlink1 with ACTION_VIEW.
                                    txt_ver1des.setText(getText(R.string.visitjoin)+" 1" + " - Visit");
                                    txt_ver1des.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent =
                                                    new Intent(Intent.ACTION_VIEW, Uri.parse(verlink1));
                                            intent.putExtra("abc","xyz");
                                            startActivity(intent);
                                        }
                                    });
                                } else {
                                    lin_ver1.setVisibility(View.GONE);
                                }


                                btnsubmit.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        // Submission is allowed when the draw has no link or the
                                        // link field is non-blank. Both the check and the stored
                                        // value use the trimmed text.
                                        if (!valid()) {
                                            CommonUtils.warningToast(activity, "Please enter the channel link");
                                        } else {
                                            // Entries left by an earlier submit are dropped
                                            // first, so one entry is sent. When the draw has no
                                            // link, an empty string is sent, giving "[]".
                                            verlist.clear();
                                            if (!verlink1.equals("null")) {
                                                String l1 = etchlink1.getText().toString().trim();
                                                verlist.add(l1);
                                            } else {
                                                verlist.add("");
                                            }
                                            // JoinReward reads verlist when Volley asks for the
                                            // request parameters, so the list must already hold
                                            // the single entry built here.
                                            JoinReward();
                                        }

                                    }
                                });

                                dialog.show();
                                // The size is set after show(), so the dialog fills the screen
                                // while its transparent window background lets the layout draw its
                                // own frame.
                                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

                            }
                        }, 1500);

                    }
                    else {
                        // A join tap without a token opens LoginActivity and finishes this screen,
                        // so returning from login does not come back here.
                        Log.e("kkkk","join");
                        Intent intent = new Intent(UserAvailableRewardDetailActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }



                }
            });

            ivhome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent1 = new Intent(activity, AllOptionUserListActivity.class);
                    // NEW_TASK with CLEAR_TASK makes the home list the only activity in a new
                    // task, and the slide1/slide2 animations are applied to the switch.
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    Bundle b = ActivityOptions.makeCustomAnimation(
                            activity, R.anim.slide1,R.anim.slide2).toBundle();
                    startActivity(intent1, b);
                }
            });

            btnshare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The share subject is the app's label and the text ends with the store page
                    // address built from the package name, sent through a chooser.
                    int appNameStringRes = getApplication().getApplicationInfo().labelRes;
                    String title = getString(appNameStringRes);
                    String packagename =  getApplication().getPackageName();
                    String store_url = "https://play.google.com/store/apps/details?id="+packagename;
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, title);
                    intent.putExtra(Intent.EXTRA_TEXT,"Participate the Program To Win the Amazing Prizes:  " + store_url);
                    startActivity(Intent.createChooser(intent,"Share via:"));

                }
            });



        } else {
            CommonUtils.nointerneterrorToast(this, "No Internet Connection...");
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The timer's posts end with the screen.
        if (handler != null)
        {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * activity is assigned first because token lookup and the later requests, dialogs and toasts
     * all use it; the view lookups must follow setContentView.
     */
    private void DefineView()
    {
        activity=this;

        display = getWindowManager().getDefaultDisplay();

        final DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        preference=new SharedPreference();
        // The token is read once here; GetRewardDetail and the join tap use this copy, while
        // JoinReward reads it again.
        token = preference.getUserToken(activity);

        coundown=(CountdownView) findViewById(R.id.coundown);
        timer=(LinearLayout) findViewById(R.id.timer);

        ivbanner=(ImageView)findViewById(R.id.ivbanner);
        tv_rewardtitle=(TextView)findViewById(R.id.tv_rewardtitle);
        tvstartdate=(TextView)findViewById(R.id.tvstartdate);
        tvstarttime=(TextView)findViewById(R.id.tvstarttime);
        tvenddate=(TextView)findViewById(R.id.tvenddate);
        tvendtime=(TextView)findViewById(R.id.tvendtime);
        ivhome=(ImageView)findViewById(R.id.ivhome);
        ivlanguage=(ImageView)findViewById(R.id.ivlanguage);
        view_share=findViewById(R.id.view_share);
        extend_lyt=(LinearLayout)findViewById(R.id.extend_lyt);
        ll_birdprize=(LinearLayout)findViewById(R.id.ll_birdprize);
        rew_extend_lyt=(LinearLayout)findViewById(R.id.rew_extend_lyt);
        ivadvertisment=(ImageView)findViewById(R.id.ivadvertiment);
        rwd_tvprogramdetails=(TextView)findViewById(R.id.rwd_tvprogramdetails);

        btnjoinreward=(Button)findViewById(R.id.btnjoinreward);
        btnshare=(FloatingActionButton)findViewById(R.id.btnshare);

        txt_userjoin=(TextView)findViewById(R.id.txt_userjoin);

    }

    /**
     * Fetches the draw detail and builds the header, countdown, join state and both prize tables
     * from one JSON object under "data".
     */
    private void GetRewardDetail()
    {

        String url = "";
        // A logged-in user gets the user-specific detail path and a guest gets the public one;
        // both end with the draw id.
        if (token != null) {
            url = "https://www.rewards-host.example/api/user/rewardlistsingle/" + drawModel.getId();
            Log.d("req_url111", url);

        } else {
            url = "https://www.rewards-host.example/api/user-draw-details/" + drawModel.getId();
            Log.d("req_url222", url);
        }

        // The progress bar is closed on every outcome of a live screen: success, status false,
        // parse failure and the error listener.
        if (!activity.isFinishing()) {
            CommonUtils.showprogressbar(activity);
        }

        // GET with a string body; both listeners close the progress bar, and the reply is parsed
        // by hand with org.json.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("AVAIL REWARD RESPONSE:", response);
                        // A reply that comes after the screen is gone is dropped with it.
                        if (isDestroyed()) {
                            return;
                        }
                        try
                        {
                            JSONObject jsonObject = new JSONObject(response);

                            // status decides between filling the screen and showing message as an
                            // error toast; a missing key throws JSONException into the catch.
                            boolean status = jsonObject.getBoolean("status");
                            String message = jsonObject.getString("message");
                            if (status)
                            {
                                JSONObject data_object = jsonObject.getJSONObject("data");

                                final String draw_image = data_object.getString("draw_image");

                                // join_user is shown as text as received, without being parsed as
                                // a number.
                                String join_user = data_object.getString("join_user");

                                txt_userjoin.setText(join_user);


                                final String draw_name = data_object.getString("draw_name");
                                String draw_detail = data_object.getString("draw_detail");




                                Glide.with(UserAvailableRewardDetailActivity.this)
                                        .load(draw_image)
                                        .placeholder(R.drawable.app_logo)
                                        .into(ivbanner);

                                tv_rewardtitle.setText(draw_name);
                                rwd_tvprogramdetails.setText(draw_detail);

                                // The key is read with the spelling the server uses; a JSON null
                                // read through getString also gives the text "null", which counts
                                // as no link.
                                verlink1 = data_object.getString("verifiaction_link_0");

                                Log.e("link",""+data_object.getString("verifiaction_link_0"));
                                Log.e("link",""+verlink1);
                                Log.e("link",""+lin_ver2);

//SET TIMER UNTIL START DATE

                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
                                // The start date uses the pattern yyyy-MM-dd HH:mm and the server
                                // clock uses dd:MM:yyyy HH:mm; both are parsed as GMT, so the
                                // difference does not depend on the device's time zone.
                                formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
                                String start_date = data_object.getString("start_date");
                                Date formatDate = formatter.parse(start_date);
                                Log.e("log", "Current: " + formatter);

                                SimpleDateFormat formatter1 = new SimpleDateFormat("dd:MM:yyyy HH:mm", Locale.ENGLISH);
                                formatter1.setTimeZone(TimeZone.getTimeZone("GMT"));
                                String current_time = data_object.getString("current_time");
                                Date now = formatter1.parse(current_time);

                                // Milliseconds until the start; a start 90 minutes after the
                                // server's current time gives 5,400,000, a start already passed
                                // gives a negative value.
                                long diff = formatDate.getTime() - now.getTime();

                                // The countdown is driven by the server's clock rather than the
                                // device's, so a wrong device time does not shift it.
                                coundown.start(diff);

                                Log.d("TIMEEEEE", "onResponse: " + diff);

                                // Once started: a logged-in user with "btn" keeps a disabled
                                // button and a visible timer; any other case hides the timer and
                                // enables the button with the bg_btn_green background. A future
                                // start changes nothing here.
                                if (diff < 0) {
                                    if (token != null){
                                        if (hide_join.equals("btn")){
                                            btnjoinreward.setVisibility(View.VISIBLE);
                                            btnjoinreward.setEnabled(false);
                                            btnjoinreward.setBackground(getResources().getDrawable(R.drawable.bg_btn));
                                            timer.setVisibility(View.VISIBLE);

                                        }else {
                                            timer.setVisibility(View.GONE);
                                            btnjoinreward.setEnabled(true);
                                            btnjoinreward.setBackground(getResources().getDrawable(R.drawable.bg_btn_green));

                                        }
                                    }else {
                                        timer.setVisibility(View.GONE);
                                        btnjoinreward.setEnabled(true);
                                        btnjoinreward.setBackground(getResources().getDrawable(R.drawable.bg_btn_green));

                                    }



                                }

                                // Reaching zero only hides the timer; the button keeps the state
                                // set above until the detail is loaded again.
                                coundown.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                                    @Override
                                    public void onEnd(CountdownView cv) {
                                        timer.setVisibility(View.GONE);
                                    }
                                });

                                // Prize_list feeds two tables from the same items: the first loop
                                // uses the plain getters into extend_lyt, the second the E_
                                // getters into rew_extend_lyt.
                                JSONArray price_list = data_object.getJSONArray("Prize_list");

                                Gson gson = new Gson();
                                // Rows are appended without clearing the container, so each
                                // successful reply adds one row per prize to each table.
                                for (int i = 0; i < price_list.length(); i++) {
                                    JSONObject itemobject = price_list.getJSONObject(i);
                                    PrizeModel model = gson.fromJson(itemobject.toString(), PrizeModel.class);
                                    Log.e("itemarray",""+model.getNo_win_prize());
                                    // Each row is a horizontal LinearLayout with padding
                                    // 15/35/15/35 px holding three centered 17sp black cells of
                                    // weight 1, so they share the width equally.
                                    LinearLayout.LayoutParams LLTableRow = new LinearLayout.LayoutParams(
                                            TableRow.LayoutParams.MATCH_PARENT,
                                            TableRow.LayoutParams.WRAP_CONTENT);

                                    LinearLayout tablerow=new LinearLayout(activity);
                                    tablerow.setPadding(15,35,15,35);
                                    tablerow.setLayoutParams(LLTableRow);
                                    tablerow.setGravity(Gravity.CENTER);
                                    tablerow.setOrientation(LinearLayout.HORIZONTAL);

                                    LinearLayout.LayoutParams txtLabel = new LinearLayout.LayoutParams(
                                            TableRow.LayoutParams.MATCH_PARENT,
                                            TableRow.LayoutParams.WRAP_CONTENT);
                                    txtLabel.weight=1;
                                    txtLabel.gravity=Gravity.CENTER;
                                    TextView text1=new TextView(activity);
                                    text1.setLayoutParams(txtLabel);
                                    text1.setGravity(Gravity.CENTER);
                                    text1.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
                                    text1.setTextColor(activity.getResources().getColor(R.color.black));
                                    // An item with winners 3, count 5 and prize "Phone" shows as
                                    // "3", "(5)" and "Phone".
                                    text1.setText(""+model.getNo_win_prize());

                                    tablerow.addView(text1);

                                    // A 1×25 px view separates the cells; it has no background
                                    // set, so it only adds a gap.
                                    LinearLayout.LayoutParams simpleVerLine = new LinearLayout.LayoutParams(1,25);
                                    View vv=new View(activity);
                                    vv.setLayoutParams(simpleVerLine);
                                    tablerow.addView(vv);

                                    LinearLayout.LayoutParams txtLabel1 = new LinearLayout.LayoutParams(
                                            TableRow.LayoutParams.MATCH_PARENT,
                                            TableRow.LayoutParams.WRAP_CONTENT);
                                    txtLabel1.weight=1;
                                    txtLabel1.gravity=Gravity.CENTER;
                                    TextView txt2_1 = new TextView(activity);
                                    txt2_1.setLayoutParams(txtLabel1);
                                    txt2_1.setGravity(Gravity.CENTER);
                                    txt2_1.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
                                    txt2_1.setTextColor(activity.getResources().getColor(R.color.black));
                                    txt2_1.setText("("+model.getNo_of_prize()+")");
                                    tablerow.addView(txt2_1);

                                    LinearLayout.LayoutParams  simpleVerLine_2= new LinearLayout.LayoutParams (1,25);
                                    View vv_1=new View(activity);
                                    vv_1.setLayoutParams(simpleVerLine_2);
                                    tablerow.addView(vv_1);

                                    LinearLayout.LayoutParams txtLabel2 = new LinearLayout.LayoutParams(
                                            TableRow.LayoutParams.MATCH_PARENT,
                                            TableRow.LayoutParams.WRAP_CONTENT);
                                    txtLabel2.weight=1;
                                    txtLabel2.gravity=Gravity.CENTER;
                                    TextView txt3_1 = new TextView(activity);
                                    txt3_1.setLayoutParams(txtLabel2);
                                    txt3_1.setGravity(Gravity.CENTER);
                                    txt3_1.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
                                    txt3_1.setTextColor(activity.getResources().getColor(R.color.black));
                                    txt3_1.setText(model.getPrize());
                                    tablerow.addView(txt3_1);

                                    extend_lyt.addView(tablerow);
                                }

                                // The same row layout as above, filled from the E_ fields;
                                // no_win_prize is concatenated into a string in the first loop
                                // while getE_no_win_prize is passed to setText directly.
                                for (int i = 0; i < price_list.length(); i++) {
                                    JSONObject itemobject = price_list.getJSONObject(i);
                                    PrizeModel model = gson.fromJson(itemobject.toString(), PrizeModel.class);
                                    Log.e("WIN NO",""+model.getE_no_win_prize());
                                    LinearLayout.LayoutParams LLTableRow = new LinearLayout.LayoutParams(
                                            TableRow.LayoutParams.MATCH_PARENT,
                                            TableRow.LayoutParams.WRAP_CONTENT);

                                    LinearLayout tablerow=new LinearLayout(activity);
                                    tablerow.setPadding(15,35,15,35);
                                    tablerow.setLayoutParams(LLTableRow);
                                    tablerow.setGravity(Gravity.CENTER);
                                    tablerow.setOrientation(LinearLayout.HORIZONTAL);

                                    LinearLayout.LayoutParams txtLabel = new LinearLayout.LayoutParams(
                                            TableRow.LayoutParams.MATCH_PARENT,
                                            TableRow.LayoutParams.WRAP_CONTENT);
                                    txtLabel.weight=1;
                                    txtLabel.gravity=Gravity.CENTER;
                                    TextView text1=new TextView(activity);
                                    text1.setLayoutParams(txtLabel);
                                    text1.setGravity(Gravity.CENTER);
                                    text1.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
                                    text1.setTextColor(activity.getResources().getColor(R.color.black));
                                    text1.setText(model.getE_no_win_prize());

                                    tablerow.addView(text1);

                                    LinearLayout.LayoutParams simpleVerLine = new LinearLayout.LayoutParams(1,25);
                                    View vv=new View(activity);
                                    vv.setLayoutParams(simpleVerLine);
                                    tablerow.addView(vv);

                                    LinearLayout.LayoutParams txtLabel1 = new LinearLayout.LayoutParams(
                                            TableRow.LayoutParams.MATCH_PARENT,
                                            TableRow.LayoutParams.WRAP_CONTENT);
                                    txtLabel1.weight=1;
                                    txtLabel1.gravity=Gravity.CENTER;
                                    TextView txt2_1 = new TextView(activity);
                                    txt2_1.setLayoutParams(txtLabel1);
                                    txt2_1.setGravity(Gravity.CENTER);
                                    txt2_1.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
                                    txt2_1.setTextColor(activity.getResources().getColor(R.color.black));
                                    txt2_1.setText("("+model.getE_no_of_prize()+")");
                                    tablerow.addView(txt2_1);

                                    LinearLayout.LayoutParams simpleVerLine_2 = new LinearLayout.LayoutParams(1,25);
                                    View vv_1=new View(activity);
                                    vv_1.setLayoutParams(simpleVerLine_2);
                                    tablerow.addView(vv_1);

                                    LinearLayout.LayoutParams txtLabel2 = new LinearLayout.LayoutParams(
                                            TableRow.LayoutParams.MATCH_PARENT,
                                            TableRow.LayoutParams.WRAP_CONTENT);
                                    txtLabel2.weight=1;
                                    txtLabel2.gravity=Gravity.CENTER;
                                    TextView txt3_1 = new TextView(activity);
                                    txt3_1.setLayoutParams(txtLabel2);
                                    txt3_1.setGravity(Gravity.CENTER);
                                    txt3_1.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
                                    txt3_1.setTextColor(activity.getResources().getColor(R.color.black));
                                    txt3_1.setText(model.getE_prize());
                                    tablerow.addView(txt3_1);

                                    rew_extend_lyt.addView(tablerow);
                                }
                                // Reached only after both tables are built; an exception in either
                                // loop jumps to the catch, which closes the bar instead.
                                CommonUtils.closeprogressbar();
                            }
                            else {
                                CommonUtils.closeprogressbar();
                                CommonUtils.errorToast(activity,message);
                            }
                        }
                        catch (JSONException | ParseException e)
                        {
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

                NetworkResponse errorRes = error.networkResponse;
                // Only a 401 whose body has status true logs the user out: the message is shown,
                // CommonUtils.USER_TOKEN is cleared and the screen is replaced by LoginActivity;
                // other errors only close the bar.
                if (errorRes != null && errorRes.statusCode == 401) {
                    JSONObject obj;
                    try {
                        obj = new JSONObject(new String(error.networkResponse.data));
                        boolean status = obj.getBoolean("status");
                        String message = obj.getString("message");
                        if (status) {
                            Log.e("ERROR", "error => " + new String(error.networkResponse.data));
                            CommonUtils.errorToast(activity, message);
                            CommonUtils.USER_TOKEN = null;
                            Intent intent = new Intent(UserAvailableRewardDetailActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }) {
            // Authorization carries the raw token as read in DefineView, with no scheme prefix
            // added here.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> header = new HashMap<String, String>();
                header.put("Authorization", token);
                header.put("Accept", "application/json");
                return header;
            }
        };
        // Each call builds its own RequestQueue from activity rather than sharing one across
        // requests.
        RequestQueue requestQueue = Volley.newRequestQueue(activity);
        requestQueue.add(stringRequest);
    }

    /**
     * Posts the join entry for drawModel with the values in verlist; only the submit button of the
     * join dialog calls it.
     */
    private void JoinReward()
    {
        // The token is read again at post time into a final local, which the header override
        // captures.
        final String usertoken = preference.getUserToken(activity);
        Log.i("ID FOR JOIN REWARD",drawModel.getId());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.rewards-host.example/api/user/joinReward",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("REWABAR SUMBIT LINK", response);
                        Log.i("Lisst:",""+verlist.size());

                        try
                        {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean status = jsonObject.getBoolean("status");
                            String message = jsonObject.getString("message");

                            if (status)
                            {
                                // On success the list is emptied, the dialog closed and the user
                                // sent to UserMainActivity with "intent" set to "participating",
                                // followed by a success toast.
                                verlist.clear();

                                Log.i("Lisst:",""+verlist.size());

                                dialog.dismiss();
                                Intent intent = new Intent(activity, UserMainActivity.class);
                                intent.putExtra("intent","participating");
                                CommonUtils.FinishtoHome(activity,intent);

                                MDToast.makeText(activity, "You have successfully submitted your entry",
                                        MDToast.LENGTH_LONG, MDToast.TYPE_SUCCESS).show();


                            } else {
                                // On status false the list is emptied and the dialog closed, so a
                                // retry needs a new join tap; the server's message is shown as an
                                // error toast.
                                verlist.clear();

                                Log.i("Lisst:",""+verlist.size());
                                dialog.dismiss();
                                MDToast.makeText(activity, message,
                                        MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();

                            }
                        }
                        catch (JSONException e)
                        {

                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("APP_ERROR", "error => " + error.toString());
                NetworkResponse errorRes = error.networkResponse;
                // Same 401 rule as the detail request: only a body with status true logs the user
                // out and opens LoginActivity.
                if (errorRes != null && errorRes.statusCode == 401){
                    JSONObject obj;
                    try {
                        obj = new JSONObject(new String(error.networkResponse.data));
                        boolean status = obj.getBoolean("status");
                        String message = obj.getString("message");
                        if (status){
                            Log.e("ERROR","error => "+new String(error.networkResponse.data));
                            CommonUtils.errorToast(activity,message);
                            CommonUtils.USER_TOKEN = null;
                            Intent intent = new Intent(UserAvailableRewardDetailActivity.this, LoginActivity.class);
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
                HashMap<String, String> hashMap = new HashMap<String, String>();

                // Draw_id comes from the intent's draw, and Verification_link is the list as text,
                // "[abc]" for one link or "[]" when the draw has none.
                hashMap.put("Draw_id",drawModel.getId());
                hashMap.put("Verification_link", verlist.toString());

                return hashMap;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> header = new HashMap<String, String>();
                header.put("Authorization",usertoken);
                header.put("Accept","application/json");
                return header;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(activity);
        requestQueue.add(stringRequest);
    }

    /**
     * Loads the advertising banners without a token; each item adds its image and link at the same
     * index so the rotation and the click stay in step.
     */
    public void CallUserAdvertismentbanner() {

        Log.i("req_url", "https://www.rewards-host.example/api/advertiseBanner");


        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://www.rewards-host.example/api/advertiseBanner",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("APP_RESPONSE:", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean status = jsonObject.getBoolean("status");
                            String message = jsonObject.getString("message");
                            if (status) {

                                JSONArray data_array = jsonObject.getJSONArray("data");

                                // Items are appended to the lists the rotation loop reads; until
                                // this reply arrives the loop finds nothing to show.
                                for (int i = 0; i < data_array.length(); i++) {
                                    JSONObject item_object = data_array.getJSONObject(i);
                                    String image = item_object.getString("image");
                                    final String linkurl = item_object.getString("link");

                                    imagelist.add(image);
                                    linklist.add(linkurl);

                                    // The same listener is set again for each item, and it reads
                                    // pos at click time, so a tap opens the link of the banner
                                    // shown at that moment.
                                    ivadvertisment.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent =
                                                    new Intent(Intent.ACTION_VIEW, Uri.parse(linklist.get(pos)));
                                            startActivity(intent);
                                        }
                                    });

                                }

                            } else {
                                // A status false reply only shows its message, and the lists stay
                                // empty.
                                CommonUtils.errorToast(UserAvailableRewardDetailActivity.this, message);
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
                HashMap<String, String> header = new HashMap<String, String>();
                header.put("Accept", "application/json");
                return header;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Used by the language toggle; it opens the user list screen and finishes this one rather than
     * recreating it in place.
     */
    public void refresh()
    {
        Intent intent=new Intent(activity,AllOptionUserListActivity.class);

        startActivity(intent);
        finish();
    }

    /**
     * True when the draw has no link, or when the link field holds text other than spaces.
     */
    public boolean valid(){

            // verlink1 has to be set by the detail reply before this runs; "null" means there is
            // no link to enter, so submission passes.
            if (verlink1.equals("null")){
                return true;
            }else {
                boolean valid = false;

                // The text is trimmed before the check, so input of only spaces counts as empty
                // and fails, while "  abc " passes and is stored as "abc".
                String v1 = etchlink1.getText().toString().trim();
                if (v1.equals("")) {
                    valid = false;
                } else {
                    valid = true;
                }
                return valid;
            }
        }



}
