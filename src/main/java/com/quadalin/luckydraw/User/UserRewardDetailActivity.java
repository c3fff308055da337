/*
 * Shows one lucky draw and lets the user join it. The draw comes in as a DrawModel intent extra,
 * and the screen applies the language stored in "langpref" before it inflates. When the device is
 * online, DefineView binds the views and reads the login token. GetRewardDetail then fills the
 * title, banner, countdown, early-bird list and prize rows, and stores verlink1.
 * CallUserAdvertismentbanner fills imagelist and linklist, which a Handler rotates through pos.
 * The join button builds a dialog that uses verlink1 to decide what to ask for, and JoinReward
 * posts the answer, so a join works only after the detail reply has set verlink1.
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
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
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

import cn.iwgang.countdownview.CountdownView;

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

public class UserRewardDetailActivity extends AppCompatActivity {
    Activity activity;
    Toolbar toolbar;
    Button btnsubmit, btnjoinreward;
    private CountdownView coundown;
    Dialog dialog;
    Display display;
    DrawModel drawModel;
    ImageView ivhome, ivlanguage;
    RoundedImageView ivbanner, ivadvertisment;
    ListView lvprice;
    TextView tv_rewardtitle, tvstartdate, tvstarttime, tvenddate, tvendtime, tvprizedetaillink, rwd_tvprogramdetails,
            txt_ver1des, tvprogrambrieflink, tvchannellink, txt_userjoin, txt_earlybird, rew_tvprizedetaillink;
    LinearLayout llprizedetaillink,ll_birdprize, llchannellink, ll_fprice, rew_llprizedetaillink, lldrawdetaillink,li_text;
    LinearLayout lin_ver1, lin_ver2;
    LinearLayout extend_lyt, rew_extend_lyt, timer;
    EditText etchlink1;
    SharedPreference preference;
    /**
     * Read once in DefineView. Null means no logged-in user, which picks the public detail
     * endpoint and sends a join tap to the login screen.
     */
    String token;
    /**
     * Intent extra: the value "btn" forces a visible, disabled join button with the timer showing,
     * both in onCreate and in the started-draw branch of GetRewardDetail.
     */
    String hide_join,no_of_win;
    /**
     * True selects Chinese (Taiwan) and false selects English. It mirrors the "which_lang"
     * preference, which defaults to false.
     */
    boolean lang = true;
    SharedPreferences lang_pref;
    SharedPreferences.Editor lang_editor;
    /**
     * Parallel lists filled by CallUserAdvertismentbanner: index i of linklist is the link for
     * image i, and both are read at pos.
     */
    ArrayList<String> imagelist, linklist;
    ArrayList<PrizeModel> prizelist;
    FloatingActionButton btnshare;
    ImageView iv_close,img_appicon, icon;
    /**
     * Runs both the repeating banner rotation and the delayed join dialog, so clearing it in
     * onDestroy stops both.
     */
    Handler ha;
    /**
     * Index of the banner last loaded. The rotation writes it and the banner click listener reads
     * it into linklist.
     */
    int pos = 0;

    /**
     * Sent as the Verification_link parameter. The submit handler leaves it holding exactly one
     * element before JoinReward runs.
     */
    List<String> verlist;
    View view_share;
    /**
     * Value of "verifiaction_link_0" from the detail reply. The literal text "null" means the draw
     * has no verification step, since org.json getString turns a JSON null into "null".
     */
    String verlink1;
    RecyclerView rv;
    /**
     * Passed to EarlyAdapter and set to 0 before each use here.
     */
    int viewtype;
    ArrayList<PrizeModel> earlyPrizeList;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The lists are created before any request or timer starts, so callbacks and the rotation
        // never find them unset.
        earlyPrizeList = new ArrayList<>();

        lang_pref = getSharedPreferences("langpref", MODE_PRIVATE);
        lang_editor = lang_pref.edit();

        imagelist = new ArrayList<>();
        linklist = new ArrayList<>();
        verlist = new ArrayList<>();

        // A missing preference reads as false, so the first run is English. Each branch writes the
        // same value back and updates the resource locale.
        lang = lang_pref.getBoolean("which_lang", false);
        if (!lang) {
            lang_editor.putBoolean("which_lang", false).apply();
            Locale locale = new Locale("en");
            Resources resources = getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            Configuration configuration = resources.getConfiguration();
            configuration.locale = locale;
            resources.updateConfiguration(configuration, displayMetrics);
        } else {
            lang_editor.putBoolean("which_lang", true).apply();
            Locale locale = new Locale("zh", "TW");
            Resources resources = getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            Configuration configuration = resources.getConfiguration();
            configuration.locale = locale;
            resources.updateConfiguration(configuration, displayMetrics);
        }
        // Inflation comes after the locale change so every string in the layout resolves in the
        // chosen language.
        setContentView(R.layout.activity_user_reward_detail);

        Intent intent = getIntent();
        if (intent != null) {
            // drawModel supplies the id used by both the detail request and the join request.
            drawModel = (DrawModel) intent.getSerializableExtra("item_draw_list");
            hide_join = intent.getStringExtra("hide_join");
        }


        // All view binding, requests and listeners depend on being online. Offline, only a toast
        // appears and none of the fields set in DefineView get values.
        if (CommonUtils.isInternetAvailable(UserRewardDetailActivity.this)) {
            DefineView();

            // Both images get a minimum height of 15% of the display height, cast down to int. For
            // example, a 2000 px display gives 300 px.
            ivadvertisment.setMinimumHeight((int) (display.getHeight() * 0.15));
            ivbanner.setMinimumHeight((int) (display.getHeight() * 0.15));

            // The two requests run independently, so banner data and draw details can arrive in
            // either order.
            GetRewardDetail();
            CallUserAdvertismentbanner();

            // Rotates the advertisement banner every 10 seconds
            ha = new Handler();
            ha.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The index wraps at the end of the list. With 3 images pos goes 1, 2, 0,
                        // 1 on successive ticks, so the first tick shows index 1. While imagelist
                        // is empty, size()-1 is -1, pos is reset to 0 and get(0) throws into the
                        // empty catch, so the rotation idles until banners arrive.
                        if (pos >= imagelist.size() - 1) {
                            pos = 0;
                        } else {
                            pos++;
                        }
                        Glide.with(UserRewardDetailActivity.this)
                                .load(imagelist.get(pos))
                                .placeholder(R.drawable.bg_admin_advertisment).into(ivadvertisment);
                    } catch (Exception e) {
                    }
                    // The runnable re-posts itself after every tick, including failed ones, so it
                    // keeps running until onDestroy removes the handler's callbacks.
                    ha.postDelayed(this, 10000);
                }
            }, 10000);

            // The flag shows the language a tap switches to: the UK flag while Chinese is active,
            // the Hong Kong flag while English is active.
            if (lang) {
                ivlanguage.setImageResource(R.drawable.uk_flag);
            } else {
                ivlanguage.setImageResource(R.drawable.hongkong_flag);
            }

            ivlanguage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap flips both the stored flag and the live resource locale. refresh()
                    // then leaves this screen, so screens inflated afterwards pick up the new
                    // language.
                    if (!lang) {
                        lang_editor.putBoolean("which_lang", true).apply();
                        Locale locale = new Locale("zh", "TW");
                        Resources resources = getResources();
                        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                        Configuration configuration = resources.getConfiguration();
                        configuration.locale = locale;
                        resources.updateConfiguration(configuration, displayMetrics);
                    } else {
                        lang_editor.putBoolean("which_lang", false).apply();
                        Locale locale = new Locale("en");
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
                public void onClick(View view) {
                    // CLEAR_TASK with NEW_TASK replaces the whole back stack with the list screen,
                    // which opens with the slide1/slide2 animations.
                    Intent klhome = new Intent(activity, AllOptionUserListActivity.class);
                    klhome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(activity, R.anim.slide1, R.anim.slide2).toBundle();
                    startActivity(klhome, bndlanimation);
                }
            });

            // hide_join must be present in the intent, because equals is called on it directly.
            // This is only the starting state, and GetRewardDetail may change the button again
            // when its reply arrives.
            if (hide_join.equals("btn")) {
                btnjoinreward.setVisibility(View.VISIBLE);
                btnjoinreward.setEnabled(false);
                btnjoinreward.setBackground(getResources().getDrawable(R.drawable.bg_btn1));
                timer.setVisibility(View.VISIBLE);
            }

            btnjoinreward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A user with a token gets the join dialog. A guest is sent to LoginActivity
                    // and this screen finishes.
                    if (token != null) {

                        // The dialog is built 1500 ms after the tap rather than immediately,
                        // through ha, so a screen closed meanwhile builds none.

                        // Create a Runnable object

                        final Runnable mRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // The dialog's views are stored in activity fields because valid()
                                // and the submit handler read etchlink1 and verlink1 outside this
                                // runnable.
                                dialog = new Dialog(activity);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.dialog_join_reward);
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                iv_close = dialog.findViewById(R.id.iv_close);
                                btnsubmit = dialog.findViewById(R.id.btnsubmit);
                                lin_ver1 = dialog.findViewById(R.id.lin_ver1);
                                txt_ver1des = dialog.findViewById(R.id.txt_ver1des);
                                etchlink1 = dialog.findViewById(R.id.etchlink1);



                                // The verification row is shown only when the draw has a link.
                                // Tapping its text opens verlink1 with ACTION_VIEW.
                                if (!(verlink1.equals("null"))) {
                                    lin_ver1.setVisibility(View.VISIBLE);
                                    // The label is the localized visitjoin string followed by the
                                    // fixed text " 1 - Visit".
                                    txt_ver1des.setText(getText(R.string.visitjoin)+" 1 - Visit");
                                    txt_ver1des.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(verlink1));
                                            browserIntent.putExtra("abc", "xyz");
                                            startActivity(browserIntent);

                                        }
                                    });
                                } else {
                                    lin_ver1.setVisibility(View.GONE);
                                }


                                btnsubmit.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // valid() fails only when a verification link exists and
                                        // the trimmed field is empty. Otherwise the submit goes
                                        // ahead.
                                        if (!valid()) {
                                            CommonUtils.warningToast(activity, "Please enter the channel link");
                                        } else {


                                            // Entries left by a failed join are dropped first.
                                            verlist.clear();
                                            // verlist ends up with one element: the trimmed input
                                            // when a link exists, or "" when it does not.
                                            if (!(verlink1.equals("null"))) {
                                                verlist.add(etchlink1.getText().toString().trim());
                                            } else {
                                                verlist.add("");
                                            }


                                            // The dialog stays open while the request runs.
                                            // JoinReward dismisses it when a parseable reply
                                            // arrives.
                                            JoinReward();
                                        }
                                    }
                                });
                                iv_close.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });

                                // setLayout is applied after show() so the dialog window fills the
                                // screen, with its transparent background letting the layout draw
                                // its own frame.
                                dialog.show();
                                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                            }
                        };

                        // The runnable goes through ha, so a tap made just before the screen
                        // closes is dropped by removeCallbacksAndMessages in onDestroy.
                        ha.postDelayed(mRunnable, 1500);
                    } else {
                        Log.e("kkkk","join");
                        Intent intent = new Intent(UserRewardDetailActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }

                }
            });

            ivhome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent upMain = new Intent(activity, AllOptionUserListActivity.class);
                    upMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(activity, R.anim.slide1, R.anim.slide2).toBundle();
                    startActivity(upMain, bndlanimation);
                }
            });

            btnshare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Set a description of the content to be shared.
                    int stringId = getApplication().getApplicationInfo()
                            .labelRes;
                    String packageName = getApplication().getPackageName();

                    Intent share = new Intent(android.content.Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_SUBJECT,
                            getString(stringId));

                    // The store link is built from the package name: a package
                    // "com.quadalin.luckydraw" gives "...details?id=com.quadalin.luckydraw",
                    // appended to the fixed invitation text.
                    String app_url = "https://play.google.com/store/apps/details?id=" + packageName;
                    share.putExtra(Intent.EXTRA_TEXT, "" + "Participate the Program To Win the Amazing Prizes:  " + ""
                            + app_url);

                    // The chooser lets the user pick any app that accepts plain-text ACTION_SEND.
                    startActivity(Intent.createChooser(share, "Share via:"));
                }
            });
        } else {
            CommonUtils.nointerneterrorToast(UserRewardDetailActivity.this, "No Internet Connection...");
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
     * Must run before any request or listener, since it sets activity, display, token and every
     * view field they use. The token is read only here, so a login made elsewhere is not seen
     * until this screen is created again.
     */
    private void DefineView() {
        activity = UserRewardDetailActivity.this;
        display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The token comes from the app's SharedPreference helper and decides guest or user
        // behaviour for the rest of this screen.
        preference = new SharedPreference();
        token = preference.getUserToken(activity);

        coundown = findViewById(R.id.coundown);
        timer = findViewById(R.id.timer);
        img_appicon = findViewById(R.id.img_appicon);
        lldrawdetaillink = findViewById(R.id.lldrawdetaillink);
        ivbanner = findViewById(R.id.ivbanner);
        tv_rewardtitle = findViewById(R.id.tv_rewardtitle);
        tvstartdate = findViewById(R.id.tvstartdate);
        tvstarttime = findViewById(R.id.tvstarttime);
        tvenddate = findViewById(R.id.tvenddate);
        tvendtime = findViewById(R.id.tvendtime);
        ivhome = findViewById(R.id.ivhome);
        ivlanguage = findViewById(R.id.ivlanguage);
        view_share = findViewById(R.id.view_share);
        extend_lyt = findViewById(R.id.extend_lyt);
        tvprizedetaillink = findViewById(R.id.tvprizedetaillink);


        llchannellink = findViewById(R.id.llchannellink);
        tvchannellink = findViewById(R.id.tvchannellink);


        ll_birdprize = findViewById(R.id.ll_birdprize);
        ll_fprice = findViewById(R.id.ll_fprice);
        rew_extend_lyt = findViewById(R.id.rew_extend_lyt);
        ivadvertisment = findViewById(R.id.ivadvertiment);
        rwd_tvprogramdetails = findViewById(R.id.rwd_tvprogramdetails);
        tvprogrambrieflink = findViewById(R.id.tvprogrambrieflink);
        btnjoinreward = findViewById(R.id.btnjoinreward);
        btnshare = findViewById(R.id.btnshare);
        txt_userjoin = findViewById(R.id.txt_userjoin);
        li_text = findViewById(R.id.li_text);
        icon = findViewById(R.id.icon);
        rv = findViewById(R.id.rv);
        txt_earlybird = findViewById(R.id.txt_earlybird);

        // The early-bird header starts hidden and is shown only if the detail reply contains a
        // qualifying prize.
        txt_earlybird.setVisibility(View.GONE);

        // The header icon opens the overflow menu built in showpopup, anchored to the icon.
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showpopup(v);
            }
        });

    }

    /**
     * Loads one draw by drawModel's id and fills the screen from the reply. It needs DefineView to
     * have run, and it sets verlink1, which the join dialog depends on.
     */
    private void GetRewardDetail() {

        String req_url;
        // Logged-in users query the user endpoint and guests the public draw-details endpoint.
        // Both append the draw id to the path.
        if (token != null) {
            req_url = "https://www.draw-service.example/api/user/rewardlistsingle/" + drawModel.getId();
            Log.i("URL REWARDDDDDDD", req_url);
        } else {
            req_url = "https://www.draw-service.example/api/user-draw-details/" + drawModel.getId();
            Log.i("req_url222", req_url);
        }
        // Shows the progress dialog only when the activity is not finishing. Every handled branch
        // below closes it again while the screen lives.
        if (!activity.isFinishing()) {
            CommonUtils.showprogressbar(activity);
        }
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                req_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("USER REWARD RESPONSE:", response);
                        // A reply that comes after the screen is gone is dropped with it.
                        if (isDestroyed()) {
                            return;
                        }
                        try {
                            // The reply carries status, message and data. A false status closes
                            // the progress dialog and shows message as an error toast.
                            JSONObject object = new JSONObject(response);
                            boolean status = object.getBoolean("status");
                            String msg = object.getString("message");
                            if (status) {
                                JSONObject data = object.getJSONObject("data");
                                // A fresh list for each reply, so early-bird entries do not pile
                                // up across replies.
                                earlyPrizeList = new ArrayList<>();
                                JSONArray prize_details = data.getJSONArray("Prize_list");
                                Gson gson = new Gson();
                                Log.i("rrrrrrrrrrrrrrrrr", "" + prize_details.length());
                                for (int j = 0; j < prize_details.length(); j++) {
                                    JSONObject jsonObject2 = prize_details.getJSONObject(j);
                                    PrizeModel prizeModel = gson.fromJson(jsonObject2.toString(), PrizeModel.class);

                                    // A prize counts as early-bird only when echeck is 1 and
                                    // e_no_of_prize, e_no_win_prize and e_prize all differ from
                                    // "0". For example, echeck 1 with e_prize "0" is skipped. Any
                                    // single match shows the header.
                                    if (prizeModel.getEcheck() == 1 && !prizeModel.getE_no_of_prize().equals("0") && !prizeModel.getE_no_win_prize().equals("0") && !prizeModel.getE_prize().equals("0")  )
                                    {
                                        txt_earlybird.setVisibility(View.VISIBLE);
                                        earlyPrizeList.add(prizeModel);

                                    }
                                }

                                // The adapter is attached even when no prize qualified, which
                                // leaves an empty list under the hidden header.
                                viewtype = 0;
                                EarlyAdapter earlyAdapter = new EarlyAdapter(UserRewardDetailActivity.this, earlyPrizeList, viewtype);
                                rv.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                                rv. setAdapter(earlyAdapter);





                                String draw_image = data.getString("draw_image");
                                String join_user = data.getString("join_user");
                                txt_userjoin.setText(join_user);

                                // A join_user of "0" shows li_text and a visible but disabled join
                                // button with the bg_btn1 background. Any other count hides
                                // li_text.
                                if (join_user.equals("0")) {
                                    li_text.setVisibility(View.VISIBLE);
                                    btnjoinreward.setVisibility(View.VISIBLE);
                                    btnjoinreward.setEnabled(false);
                                    btnjoinreward.setBackground(getResources().getDrawable(R.drawable.bg_btn1));
                                } else {
                                    li_text.setVisibility(View.GONE);
                                }


                                if (join_user.equals("0")) {
                                    btnjoinreward.setVisibility(View.VISIBLE);
                                    btnjoinreward.setEnabled(false);
                                    btnjoinreward.setBackground(getResources().getDrawable(R.drawable.bg_btn1));
                                }

                                // The draw image replaces the app-logo placeholder in the top
                                // banner.
                                Glide.with(UserRewardDetailActivity.this)
                                        .load(draw_image)
                                        .placeholder(R.drawable.app_logo)
                                        .into(ivbanner);

                                tv_rewardtitle.setText(data.getString("draw_name"));
                                // draw_detail is rendered as HTML, so markup in the server text
                                // becomes styled text.
                                rwd_tvprogramdetails.setText(Html.fromHtml(data.getString("draw_detail")));

                                verlink1 = data.getString("verifiaction_link_0");
                                Log.e("link", "" + data.getString("verifiaction_link_0"));
                                Log.e("link", "" + verlink1);
                                Log.e("link", "" + lin_ver2);

                                // An empty prize_detail_link leaves the text view as laid out,
                                // with no click handler. Otherwise the link is shown in light pink
                                // and a tap opens it in a browser.
                                final String prizelink = data.getString("prize_detail_link");
                                if (!prizelink.equals("")) {
                                    tvprizedetaillink.setText(prizelink);
                                    tvprizedetaillink.setTextColor(getResources().getColor(R.color.light_pink));
                                    final String brieflink = tvprizedetaillink.getText().toString().trim();
                                    tvprizedetaillink.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(brieflink));
                                            startActivity(i);

                                        }
                                    });
                                }

                                // Both times come from the server, so the device clock plays no
                                // part. start_date uses "yyyy-MM-dd HH:mm" and current_time uses
                                // "dd:MM:yyyy HH:mm", both read as GMT. Text in another format
                                // throws ParseException, which lands in the catch below.
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
                                format.setTimeZone(TimeZone.getTimeZone("GMT"));
                                Date startDate = format.parse(data.getString("start_date"));
                                Log.e("log", "Current: " + format);
                                SimpleDateFormat current = new SimpleDateFormat("dd:MM:yyyy HH:mm", Locale.ENGLISH);
                                current.setTimeZone(TimeZone.getTimeZone("GMT"));
                                Date currentDate = current.parse(data.getString("current_time"));
                                // Seconds left until the draw starts
                                long diff = (startDate.getTime() - currentDate.getTime()) / 1000;
                                // Both times have minute precision, so diff is a whole number of
                                // minutes in seconds. For example, a start 5 minutes after
                                // current_time gives diff 300 and a countdown of 300000 ms. A
                                // negative diff means the draw has started.
                                coundown.start(diff * 1000);
                                Log.e("mylog", "onResponse: " + diff * 1000);


                                // Only a started draw can enable joining. Guests always get the
                                // green, enabled button, whose tap leads to login. Users get it
                                // only when hide_join is not "btn" and join_user is not "0". When
                                // diff is 0 or more, the button keeps its earlier state.
                                if (diff < 0) {
                                    if (token != null) {
                                        if (hide_join.equals("btn")) {
                                            btnjoinreward.setVisibility(View.VISIBLE);
                                            btnjoinreward.setEnabled(false);
                                            btnjoinreward.setBackground(getResources().getDrawable(R.drawable.bg_btn1));
                                            timer.setVisibility(View.VISIBLE);
                                        } else {
                                            if (join_user.equals("0")) {
                                                btnjoinreward.setVisibility(View.VISIBLE);
                                                btnjoinreward.setEnabled(false);
                                                btnjoinreward.setBackground(getResources().getDrawable(R.drawable.bg_btn1));

                                            } else {
                                                timer.setVisibility(View.GONE);
                                                btnjoinreward.setEnabled(true);
                                                btnjoinreward.setBackground(getResources().getDrawable(R.drawable.bg_btn_green));

                                            }
                                        }
                                    } else {
                                        timer.setVisibility(View.GONE);
                                        btnjoinreward.setEnabled(true);
                                        btnjoinreward.setBackground(getResources().getDrawable(R.drawable.bg_btn_green));

                                    }
                                }
                                // When the countdown finishes only the timer is hidden. The join
                                // button keeps its state until the detail is loaded again.
                                coundown.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                                    @Override
                                    public void onEnd(CountdownView cv) {
                                        timer.setVisibility(View.GONE);
                                    }
                                });
                                // Prize_list is parsed a second time to build the visible prize
                                // table. ll_fprice is set on every pass, so the last prize's
                                // pcheck decides whether that section shows.
                                JSONArray itemarray = data.getJSONArray("Prize_list");
                                for (int i = 0; i < itemarray.length(); i++) {
                                    PrizeModel prizeModel = gson.fromJson(itemarray.getJSONObject(i).toString(), PrizeModel.class);
                                    Log.e("itemarray",""+prizeModel.getNo_win_prize());

                                    if (prizeModel.getPcheck() == 1){
                                        ll_fprice.setVisibility(View.VISIBLE);
                                    } else {
                                        ll_fprice.setVisibility(View.GONE);

                                    }

                                    // Each prize becomes one row of three equal-weight cells:
                                    // number of winners, "(number of prizes)", and the prize text.
                                    // They are separated by 1x25 px spacer views and padded in raw
                                    // pixels. For example, 3 winners of 10 "Voucher" prizes shows
                                    // "3", "(10)", "Voucher".
                                    LinearLayout.LayoutParams lin1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    LinearLayout line2 = new LinearLayout(activity);
                                    line2.setPadding(15, 35, 15, 35);
                                    line2.setLayoutParams(lin1);
                                    line2.setGravity(Gravity.CENTER);
                                    line2.setOrientation(LinearLayout.HORIZONTAL);

                                    LinearLayout.LayoutParams txt1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    txt1.weight = 1.0f;
                                    txt1.gravity = Gravity.CENTER;
                                    final TextView tv1 = new TextView(activity);
                                    tv1.setLayoutParams(txt1);
                                    tv1.setGravity(Gravity.CENTER);
                                    tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                                    tv1.setTextColor(activity.getResources().getColor(R.color.black));
                                    tv1.setText("" + prizeModel.getNo_win_prize());
                                    line2.addView(tv1);

                                    LinearLayout.LayoutParams view_line1 = new LinearLayout.LayoutParams(1, 25);
                                    View v5 = new View(activity);
                                    v5.setLayoutParams(view_line1);
                                    line2.addView(v5);

                                    LinearLayout.LayoutParams txt2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    txt2.weight = 1.0f;
                                    txt2.gravity = Gravity.CENTER;
                                    final TextView tv2 = new TextView(activity);
                                    tv2.setLayoutParams(txt2);
                                    tv2.setGravity(Gravity.CENTER);
                                    tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                                    tv2.setTextColor(activity.getResources().getColor(R.color.black));
                                    tv2.setText("(" + prizeModel.getNo_of_prize() + ")");
                                    line2.addView(tv2);


                                    LinearLayout.LayoutParams view_line2 = new LinearLayout.LayoutParams(1, 25);
                                    View v6 = new View(activity);
                                    v6.setLayoutParams(view_line2);
                                    line2.addView(v6);

                                    LinearLayout.LayoutParams txt3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    txt3.weight = 1.0f;
                                    txt3.gravity = Gravity.CENTER;
                                    final TextView tv3 = new TextView(activity);
                                    tv3.setLayoutParams(txt3);
                                    tv3.setGravity(Gravity.CENTER);
                                    tv3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                                    tv3.setTextColor(activity.getResources().getColor(R.color.black));
                                    tv3.setText(prizeModel.getPrize());
                                    line2.addView(tv3);

                                    // Rows are appended to extend_lyt without clearing it first.
                                    extend_lyt.addView(line2);
                                }

                                // The progress dialog closes only after every view has been filled
                                // from the reply.
                                CommonUtils.closeprogressbar();

                            } else {
                                CommonUtils.closeprogressbar();
                                CommonUtils.errorToast(activity, msg);
                            }
                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                            CommonUtils.closeprogressbar();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Every network error closes the progress dialog. A 401 whose body has
                        // status true shows its message, clears CommonUtils.USER_TOKEN and swaps
                        // this screen for the login screen. Other errors are only logged.
                        CommonUtils.closeprogressbar();
                        Log.d("ERROR", "error => " + error.toString());
                        error.printStackTrace();
                        NetworkResponse response = error.networkResponse;
                        if (response != null && response.statusCode == 401) {
                            try {
                                JSONObject obj = new JSONObject(new String(response.data));
                                boolean status = obj.getBoolean("status");
                                String msg = obj.getString("message");
                                if (status) {
                                    Log.e("ERROR", "error => " + new String(response.data));
                                    CommonUtils.errorToast(activity, msg);

                                    CommonUtils.USER_TOKEN = null;
                                    Intent intent = new Intent(UserRewardDetailActivity.this, LoginActivity.class);

                                    startActivity(intent);
                                    finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The stored token goes in the Authorization header as is, with no scheme prefix
                // added here.
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", token);
                headers.put("Accept", "application/json");
                return headers;
            }
        };
        // Adding request to request queue
        Volley.newRequestQueue(activity).add(stringRequest);
    }

    /**
     * Posts the join for drawModel's draw. It expects the submit handler to have filled verlist
     * and the dialog to exist, since both reply paths dismiss it. The token is re-read from
     * preferences at call time rather than taken from the token field.
     */
    private void JoinReward() {
        final String authorizationtoken = preference.getUserToken(activity);
        Log.i("ID FOR JOIN REWARD", drawModel.getId());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.draw-service.example/api/user/joinReward",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.i("REWABAR SUMBIT LINK", response);
                        Log.i("Lisst:", "" + verlist.size());

                        try {
                            JSONObject object = new JSONObject(response);
                            boolean status = object.getBoolean("status");
                            String msg = object.getString("message");
                            // Both outcomes empty verlist and dismiss the dialog. Success shows a
                            // toast and hands an intent for UserMainActivity, flagged
                            // "participating", to CommonUtils.FinishtoHome. Failure shows the
                            // server message as an error toast and stays here.
                            if (status) {


                                verlist.clear();
                                Log.i("Lisst:", "" + verlist.size());
                                dialog.dismiss();
                                MDToast mdToast = MDToast.makeText(activity, "You have successfully submitted your entry",
                                        MDToast.LENGTH_LONG, MDToast.TYPE_SUCCESS);
                                mdToast.show();


                                Intent homePage = new Intent(activity, UserMainActivity.class);
                                homePage.putExtra("intent","participating");
                                CommonUtils.FinishtoHome(activity, homePage);

                            } else {
                                verlist.clear();
                                Log.i("Lisst:", "" + verlist.size());
                                dialog.dismiss();
                                MDToast mdToast = MDToast.makeText(activity, msg,
                                        MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                                mdToast.show();
                            }

                        } catch (JSONException e) {
                            // An unparseable reply is only logged, so the dialog stays open and
                            // verlist keeps its element until the next submit clears it.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("BONUSFORYOU_ERROR", "error => " + error.toString());
                        NetworkResponse response = error.networkResponse;
                        // Same 401 handling as the detail request: a status-true body clears the
                        // global token and moves to login. Other failures leave the dialog open
                        // with no message.
                        if (response != null && response.statusCode == 401) {
                            try {
                                JSONObject obj = new JSONObject(new String(response.data));
                                boolean status = obj.getBoolean("status");
                                String msg = obj.getString("message");
                                if (status) {
                                    Log.e("ERROR", "error => " + new String(response.data));
                                    CommonUtils.errorToast(activity, msg);
                                    CommonUtils.USER_TOKEN = null;


                                    Intent intent = new Intent(UserRewardDetailActivity.this, LoginActivity.class);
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
                // The list is sent as its toString form: ["abc"] becomes "[abc]", and [""] becomes
                // "[]".
                params.put("Verification_link", String.valueOf(verlist));
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", authorizationtoken);
                headers.put("Accept", "application/json");
                return headers;
            }
        };
        // Adding request to request queue
        Volley.newRequestQueue(activity).add(stringRequest);
    }


    /**
     * Loads the banner list from the public endpoint with no Authorization header. Each call
     * appends to imagelist and linklist, and the rotation in onCreate picks the new entries up on
     * its next tick.
     */
    public void CallUserAdvertismentbanner() {

        String req_url= "https://www.draw-service.example/api/advertiseBanner";
        Log.i("req_url", req_url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                req_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("BONUSFORYOU_RESPONSE:", response);


                        try {
                            JSONObject object = new JSONObject(response);
                            boolean status = object.getBoolean("status");
                            String msg = object.getString("message");
                            if (status) {
                                JSONArray data = object.getJSONArray("data");
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject j1 = data.getJSONObject(i);
                                    String image = j1.getString("image");
                                    String banner_link = j1.getString("link");
                                    // Image and link are appended together, which keeps index i of
                                    // both lists pointing at the same banner.
                                    imagelist.add(image);
                                    linklist.add(banner_link);

                                    // The links are kept in step with the images, so a click
                                    // opens the link of the banner currently shown.
                                    ivadvertisment.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The click reads pos when tapped, so it opens the
                                            // link of whichever banner the rotation loaded last.
                                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(linklist.get(pos)));
                                            startActivity(browserIntent);


                                        }
                                    });
                                }


                            } else {
                                // A false status shows the server message, and the lists stay as
                                // they were.
                                CommonUtils.errorToast(UserRewardDetailActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors are only logged. The rotation keeps ticking and idles
                        // while imagelist stays empty.
                        Log.d("ERROR:", "error => " + error.toString());
                        error.printStackTrace();
                    }
                }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                return headers;
            }
        };
        // Adding request to request queue
        Volley.newRequestQueue(this).add(stringRequest);
    }

    /**
     * Leaves for the list screen and finishes this one, so the language change applies to screens
     * inflated afterwards.
     */
    public void refresh() {
        Intent intent = new Intent(activity, AllOptionUserListActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Input is required only when a verification link exists. An empty or blank field fails.
     */
    public boolean valid() {
        boolean isvalid = true;
        if (verlink1.equals("null")) {
            isvalid = true;
        } else {
            if (etchlink1.getText().toString().trim().equals("")) {
                isvalid = false;
            }
        }
        return isvalid;
    }
    /**
     * Builds the header menu from menu_header and shows it as a popup anchored to v, with item
     * icons forced visible.
     */
    private void showpopup(View v) {
        MenuBuilder menuBuilder = new MenuBuilder(UserRewardDetailActivity.this);
        MenuInflater inflater = new SupportMenuInflater(UserRewardDetailActivity.this);
        inflater.inflate(R.menu.menu_header, menuBuilder);
        menuBuilder.setCallback(new MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
                int id = item.getItemId();
                // The merchant, participated and privacy items each open their own screen on top
                // of this one. Any other item returns false, leaving it to the default handling.
                if (id == R.id.merchant) {
                    Intent intent = new Intent(UserRewardDetailActivity.this, MerchantsActivity.class);
                    startActivity(intent);
                    return true;
                } else if (id == R.id.participated) {
                    Intent intent = new Intent(UserRewardDetailActivity.this, ParticipatentsSpActivity.class);
                    startActivity(intent);
                    return true;
                }else if (id == R.id.privacy) {
                    Intent intent = new Intent(UserRewardDetailActivity.this, PrivacyPolicyActivity.class);
                    startActivity(intent);
                    return true;
                }
                return false;
            }
            @Override
            public void onMenuModeChange(MenuBuilder menu) {
            }
        });

        MenuPopupHelper optionsMenu = new MenuPopupHelper(UserRewardDetailActivity.this, menuBuilder, v );
        optionsMenu.setForceShowIcon(true);
        optionsMenu.show();
    }
}
