/*
 * Shows one draw passed in the launching Intent, lets a signed-in user join it by typing up to
 * five verification entries, and rotates advertisement banners. onCreate applies the saved
 * language to the resources before inflating the layout. Only when the internet check passes does
 * it bind views in DefineView, start the detail and banner requests, and wire the listeners.
 * GetProgramDetail fills the five verification link fields, the prize rows and the join-button
 * state; the join dialog, valid() and the submit handler read those fields and pack the typed
 * entries into verlist, which JoinProgram sends. The banner timer and the banner click share pos
 * over imagelist and linklist, and the handler ha carries both the timer and the delayed dialog
 * build.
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
import android.view.ViewGroup.LayoutParams;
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

public class UserProgramDetailActivity extends AppCompatActivity {
    /**
     * Assigned to this in DefineView and used as the Context for requests, the dialog, the adapter
     * and new views.
     */
    Activity activity;
    /**
     * Taken from the "item_draw_list" extra; its getId() ends the detail request path and becomes
     * the Draw_id join parameter.
     */
    DrawModel drawModel;
    Toolbar toolbar;
    SharedPreference preference;
    /**
     * token is the stored user token read in DefineView: a null token selects the guest detail
     * endpoint and sends a join tap to the login screen. hide_join is the "hide_join" extra, where
     * "btn" shows the join button disabled together with the timer.
     */
    String token, hide_join;
    TextView tvprogramtitle, tvprogramdetails, tvchannellink, tvprogrambrieflink, tvstartdate, tvstarttime, tvenddate
            , tvendtime, tvprizedetaillink, txt_ver1des, txt_ver2des, txt_ver3des, txt_ver4des, txt_ver5des, txt_earlybird, txt_userjoin;
    RoundedImageView ivbanner, ivadvertisment;
    ImageView ivhome, ivlanguage, img_appicon,iv_close;
    LinearLayout llchannellink, lldrawdetaillink;
    Display display;
    View view_share;
    /**
     * Parallel lists appended by the banner response, so index i of imagelist and index i of
     * linklist belong to the same banner and one pos picks both.
     */
    ArrayList<String> imagelist, linklist;
    LinearLayout extend_lyt, rew_extend_lyt,lin_ver1,lin_ver2,lin_ver3,lin_ver4,lin_ver5,li_text;
    LinearLayout ll_birdprize, ll_fprice;
    Button btnsubmit;
    private CountdownView coundown;
    /**
     * Replaced by a new list on each successful detail response and holds only the prizes that
     * pass the early-bird filter.
     */
    ArrayList<PrizeModel> earlyPrizeList = new ArrayList<>();
    RecyclerView rv;
    /**
     * Passed to EarlyAdapter as its view type; set to 0 just before the adapter is built.
     */
    int viewtype;
    SharedPreferences lang_pref;
    SharedPreferences.Editor lang_editor;
    /**
     * false means English and true means the zh-TW locale, mirroring "which_lang" in the
     * "langpref" preferences.
     */
    boolean lang = true;
    ImageView icon;
    Button btnjoin;
    FloatingActionButton btnshare;
    ArrayList<PrizeModel> prizelist;
    ListView lvprice;
    /**
     * Index into imagelist of the banner last loaded; the timer advances it and the banner click
     * reads it to pick the matching link.
     */
    int pos = 0;
    /**
     * Created in onCreate on the main thread; holds the 10-second banner cycle and the 1.5-second
     * dialog build, and onDestroy drops both.
     */
    Handler ha;
    boolean vlink1, vlink2, vlink3, vlink4, vlink5 = false;
    /**
     * Built on each submit with exactly five entries, one per verification link in order, and sent
     * as one string by JoinProgram.
     */
    List<String> verlist;
    EditText etchlink1, etchlink2, etchlink3, etchlink4, etchlink5;
    Dialog dialog;
    String link1, link2, link3, link4, link5;
    /**
     * Assigned from verifiaction_link_0 to verifiaction_link_4 by a successful detail response;
     * the text "null" marks an absent link, which hides its dialog row and exempts its field from
     * valid().
     */
    String verlink1, verlink2, verlink3, verlink4, verlink5;
    String no_of_win;
    /**
     * Holds the countdown; it is shown with the disabled join button and hidden when the countdown
     * ends or when joining becomes possible.
     */
    LinearLayout timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The "which_lang" key defaults to false, so a first launch uses English.
        lang_pref = getSharedPreferences("langpref", Context.MODE_PRIVATE);
        lang_editor = lang_pref.edit();
        imagelist = new ArrayList<>();
        linklist = new ArrayList<>();
        verlist = new ArrayList<>();

        lang = lang_pref.getBoolean("which_lang", false);

        // The locale is applied to the Resources configuration before setContentView, so the
        // inflated layout and later getText calls resolve strings in the chosen language.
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

        // Inflated only after the locale is set, for the reason above.
        setContentView(R.layout.activity_user_program_detail);

        Intent intent = getIntent();
        if (intent != null) {
            // The serializable extra is cast back to DrawModel; the detail request and the join
            // request both depend on its id.
            drawModel = (DrawModel) intent.getSerializableExtra("item_draw_list");
            hide_join = intent.getStringExtra("hide_join");
        }

        // All view binding, requests and listeners sit inside this branch; offline, the screen
        // shows only a toast and no request is made.
        if (CommonUtils.isInternetAvailable(this)) {
            DefineView();
            // Both images reserve 15% of the display height, e.g. 300 px on a 2000 px tall
            // display, before their images load.
            ivadvertisment.setMinimumHeight((int) (display.getHeight() * 0.15));
            ivbanner.setMinimumHeight((int) (display.getHeight() * 0.15));

             // Both requests are queued here and their responses arrive later on the main thread
             // in either order.
             GetProgramDetail();
            CallUserAdvertismentbanner();

            // Rotate the advertisement banner every 10 seconds
            ha = new Handler();
            // The first run comes 10 s after onCreate, and each run reposts itself, so the cycle
            // lasts until onDestroy clears ha.
            ha.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The index wraps at the end of the list: with three images pos goes 0, 1,
                        // 2, 0. With no images yet, size minus one is -1, pos becomes 0, get(0)
                        // throws and the empty catch swallows it, so nothing loads until banners
                        // arrive.
                        if (pos >= imagelist.size() - 1) {
                            pos = 0;
                        } else {
                            pos = pos + 1;
                        }

                        Glide.with(UserProgramDetailActivity.this)
                                .load(imagelist.get(pos))
                                .placeholder(R.drawable.bg_admin_advertisment)
                                .into(ivadvertisment);
                    } catch (Exception e) {

                    }
                    // The repost sits outside the try so one failed load does not stop the cycle.
                    ha.postDelayed(this, 10000);
                }
            }, 10000);

            // The language icon is picked from the current preference.
            if (lang) {
                ivlanguage.setImageResource(R.drawable.uk_flag);
            } else {
                ivlanguage.setImageResource(R.drawable.hongkong_flag);
            }

            // Each tap flips the stored flag and the Resources locale, then refresh leaves this
            // screen, so the change shows on the screens created next.
            ivlanguage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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

            // Opens the list screen with NEW_TASK and CLEAR_TASK, so it replaces the whole back
            // stack, using the slide1 and slide2 animations.
            img_appicon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, AllOptionUserListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    Bundle bndlanimation =
                            ActivityOptions.makeCustomAnimation(activity, R.anim.slide1, R.anim.slide2).toBundle();
                    startActivity(intent, bndlanimation);
                }
            });

            // Before the detail response arrives, "btn" already shows the join button disabled
            // with the timer; GetProgramDetail may change this state later.
            if (hide_join.equals("btn")){
                btnjoin.setVisibility(View.VISIBLE);
                btnjoin.setEnabled(false);
                btnjoin.setBackground(getResources().getDrawable(R.drawable.bg_btn1));
                timer.setVisibility(View.VISIBLE);
            }

            btnjoin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A signed-in user gets the join dialog; a guest is sent to the login screen.
                    if (token != null) {
                        // The dialog is built 1.5 s after the tap and reads the five link fields
                        // filled by GetProgramDetail. It is posted on ha, so a screen closed
                        // meanwhile builds none.
                        ha.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                // Each tap builds a new dialog from the activity context, with no
                                // title and a transparent window background so only the layout's
                                // own drawing shows.
                                dialog = new Dialog(activity);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.dialog_join_program);
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                // The dialog's views are stored in fields so valid() and the
                                // submit handler read the fields of the latest dialog; a new tap
                                // rebinds them all.
                                iv_close = dialog.findViewById(R.id.iv_close);
                                btnsubmit=dialog.findViewById(R.id.btnsubmit);
                                lin_ver1 = dialog.findViewById(R.id.lin_ver1);
                                lin_ver2 = dialog.findViewById(R.id.lin_ver2);
                                lin_ver3 = dialog.findViewById(R.id.lin_ver3);
                                lin_ver4 = dialog.findViewById(R.id.lin_ver4);
                                lin_ver5 = dialog.findViewById(R.id.lin_ver5);

                                txt_ver1des = dialog.findViewById(R.id.txt_ver1des);
                                txt_ver2des = dialog.findViewById(R.id.txt_ver2des);
                                txt_ver3des = dialog.findViewById(R.id.txt_ver3des);
                                txt_ver4des = dialog.findViewById(R.id.txt_ver4des);
                                txt_ver5des = dialog.findViewById(R.id.txt_ver5des);

                                etchlink1  = dialog.findViewById(R.id.etchlink1);
                                etchlink2  = dialog.findViewById(R.id.etchlink2);
                                etchlink3  = dialog.findViewById(R.id.etchlink3);
                                etchlink4  = dialog.findViewById(R.id.etchlink4);
                                etchlink5  = dialog.findViewById(R.id.etchlink5);

                                // org.json returns the text "null" for a JSON null, so this test
                                // shows row 1 only when the server sent a real link for
                                // verifiaction_link_0.
                                if (!verlink1.equals("null")) {
                                    lin_ver1.setVisibility(View.VISIBLE);
                                    // The row label joins the localized visitjoin string with the
                                    // row number, and tapping it opens the verification link with
                                    // ACTION_VIEW.
                                    txt_ver1des.setText(getText(R.string.visitjoin)+" 1 - Visit");

                                    txt_ver1des.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(verlink1));
                                            intent.putExtra("abc", "xyz");
                                            startActivity(intent);
                                        }
                                    });
                                } else {
                                    lin_ver1.setVisibility(View.GONE);
                                }

                                // Rows 2 to 5 repeat the row 1 pattern for verlink2 to verlink5,
                                // each numbered to match its position in verlist.
                                if (!verlink2.equals("null")) {
                                     lin_ver2.setVisibility(View.VISIBLE);
                                     txt_ver2des.setText(getText(R.string.visitjoin)+" 2- Visit");

                                    txt_ver2des.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(verlink2));
                                            intent.putExtra("abc", "xyz");
                                            startActivity(intent);
                                        }
                                    });
                                } else {
                                    lin_ver2.setVisibility(View.GONE);
                                }

                                if (!verlink3.equals("null")) {
                                     lin_ver3.setVisibility(View.VISIBLE);
                                     txt_ver3des.setText(getText(R.string.visitjoin)+" 3 - Visit");

                                    txt_ver3des.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(verlink3));
                                            intent.putExtra("abc", "xyz");
                                            startActivity(intent);
                                        }
                                    });
                                } else {
                                    lin_ver3.setVisibility(View.GONE);
                                }

                                if (!verlink4.equals("null")) {
                                    lin_ver4.setVisibility(View.VISIBLE);
                                    txt_ver4des.setText(getText(R.string.visitjoin)+" 4 - Visit");

                                    txt_ver4des.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(verlink4));
                                            intent.putExtra("abc", "xyz");
                                            startActivity(intent);
                                        }
                                    });
                                } else {
                                    lin_ver4.setVisibility(View.GONE);
                                }

                                if (!verlink5.equals("null")) {
                                     lin_ver5.setVisibility(View.VISIBLE);
                                     txt_ver5des.setText(getText(R.string.visitjoin)+" 5 - Visit");

                                    txt_ver5des.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(verlink5));
                                            intent.putExtra("abc", "xyz");
                                            startActivity(intent);
                                        }
                                    });
                                } else {
                                     lin_ver5.setVisibility(View.GONE);
                                }

                                btnsubmit.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // valid() checks only the rows whose link is not "null",
                                        // and it checks the trimmed text that is sent.
                                        if (!valid()){
                                            // The warning text is fixed English whatever locale is
                                            // active.
                                            CommonUtils.warningToast(activity, "Please enter the channel link");
                                        }
                                        else {
                                            // Entries left by a failed join are dropped first.
                                            verlist.clear();
                                            // Every slot is filled in order, with "" for hidden
                                            // rows, so entry n always sits at index n minus 1;
                                            // e.g. with only links 1 and 3 present and "a", "c"
                                            // typed, verlist is [a, "", c, "", ""].
                                            if (!verlink1.equals("null")){
                                                verlist.add(etchlink1.getText().toString().trim());
                                            }
                                            else {
                                                verlist.add("");
                                            }
                                            if (!verlink2.equals("null")){
                                                verlist.add(etchlink2.getText().toString().trim());
                                            }
                                            else {
                                                verlist.add("");
                                            }
                                            if (!verlink3.equals("null")){
                                                verlist.add(etchlink3.getText().toString().trim());
                                            }
                                            else {
                                                verlist.add("");
                                            }
                                            if (!verlink4.equals("null")){
                                                verlist.add(etchlink4.getText().toString().trim());
                                            }
                                            else {
                                                verlist.add("");
                                            }
                                            if (!verlink5.equals("null")){
                                                verlist.add(etchlink5.getText().toString().trim());
                                            }
                                            else {
                                                verlist.add("");
                                            }
                                            // The request reads verlist in getParams when Volley
                                            // builds the body, so the list must stay unchanged
                                            // until then.
                                            JoinProgram();
                                        }
                                    }
                                });

                                // Closing only dismisses; the typed text is lost because the next
                                // join tap builds a fresh dialog.
                                iv_close.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });

                                // The window is sized after show so the dialog fills the screen in
                                // both directions.
                                dialog.show();
                                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                            }
                        }, 1500);
                    } else {
                        Log.e("kkkk","join");
                        // finish removes this screen, so going back from login does not return
                        // here.
                        Intent intent = new Intent(UserProgramDetailActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            });
            ivhome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, AllOptionUserListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    Bundle bndlanimation =
                            ActivityOptions.makeCustomAnimation(activity, R.anim.slide1, R.anim.slide2).toBundle();
                    startActivity(intent, bndlanimation);
                }
            });
            btnshare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The share subject is the app's label resource, and the text ends with a
                    // store listing address built from the package name.
                    final int stringId = getApplication().getApplicationInfo().labelRes;
                    final String appId = getApplication().getPackageName();

                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);

                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(stringId));
                    final String shareLink = "https://play.google.com/store/apps/details?id=" + appId;

                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Participate the Program To Win the Amazing Prizes: " + " " + shareLink);
                    // The chooser lets the user pick any app that accepts plain text.
                    startActivity(Intent.createChooser(sendIntent, "Share via:"));
                }
            });

        } else {
            // Offline, nothing is bound, so no listener, timer or request exists on this screen.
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
     * Binds every view, sets activity and reads the stored token; it must run before
     * GetProgramDetail and the listeners, which all read these fields.
     */
    private void DefineView() {

        activity = this;
        // display supplies the height used for the two image minimum heights in onCreate.
        display = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        preference = new SharedPreference();
        // The token read here decides the detail endpoint, the Authorization header and whether a
        // join tap opens the dialog or the login screen.
        token = preference.getUserToken(activity);

        coundown=findViewById(R.id.coundown);
        timer =findViewById(R.id.timer);

        lldrawdetaillink = findViewById(R.id.lldrawdetaillink);
        tvprogrambrieflink = findViewById(R.id.tvprogrambrieflink);

        llchannellink = findViewById(R.id.llchannellink);
        tvchannellink = findViewById(R.id.tvchannellink);

        ivbanner = findViewById(R.id.ivbanner);
        tvprogramtitle = findViewById(R.id.tvprogramtitle);
        tvstartdate = findViewById(R.id.tvstartdate);
        tvstarttime = findViewById(R.id.tvstarttime);
        tvenddate = findViewById(R.id.tvenddate);
        tvendtime = findViewById(R.id.tvendtime);

        ivhome = findViewById(R.id.ivhome);
        ivlanguage = findViewById(R.id.ivlanguage);

        view_share = findViewById(R.id.view_share);

        extend_lyt = findViewById(R.id.extend_lyt);
        rew_extend_lyt = findViewById(R.id.rew_extend_lyt);
        ivadvertisment = findViewById(R.id.ivadvertiment);
        tvprogramdetails = findViewById(R.id.tvprogramdetails);
        tvprizedetaillink = findViewById(R.id.tvprizedetaillink);
        btnjoin = findViewById(R.id.btnjoin);
        btnshare = findViewById(R.id.btnshare);
        txt_userjoin = findViewById(R.id.txt_userjoin);
        li_text = findViewById(R.id.li_text);
        icon = findViewById(R.id.icon);
        ll_birdprize = findViewById(R.id.ll_birdprize);
        ll_fprice = findViewById(R.id.ll_fprice);
        rv = findViewById(R.id.rv);
        txt_earlybird = findViewById(R.id.txt_earlybird);
        // The early-bird label stays hidden until a prize in the detail response passes the
        // early-bird filter.
        txt_earlybird.setVisibility(View.GONE);
        img_appicon = findViewById(R.id.img_appicon);


        // The header icon opens the popup menu anchored to itself.
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showpopup(v);
            }
        });

    }

    /**
     * Loads one draw and fills the screen: early-bird list, banner image, title, description,
     * verification links, prize link, countdown, join-button state and prize rows. A 401 whose
     * body has status true clears the shared token and sends the user to login; other failures
     * only close the progress bar and log.
     */
    private void GetProgramDetail() {


        String req_url;

        // A signed-in user gets the signed-in single-draw endpoint, a guest the public details
        // endpoint; both end with the draw id.
        if (token != null) {
            req_url = "https://api.draw-service.example/api/user/drawlistsingle/" + drawModel.getId();
            Log.i("PROGRAMDETAILLLLLLLLLLLLL", req_url);
        } else {
            req_url = "https://api.draw-service.example/api/user-draw-details/" + drawModel.getId();
            Log.i("req_url222", req_url);
        }

        // The progress bar is skipped when the activity is already finishing. The success,
        // failure, parse-error and network-error paths of a live screen all close it.
        if (!activity.isFinishing()) {
            CommonUtils.showprogressbar(activity);
        }

        // Volley delivers both listeners on the main thread, so they can touch views directly.
        StringRequest strRequest = new StringRequest(Request.Method.GET, req_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.i("@@@@@@@@@@", response);
                        // A reply that comes after the screen is gone is dropped with it.
                        if (isDestroyed()) {
                            return;
                        }

                        try {
                            JSONObject jsonObjmain = new JSONObject(response);


                            // A false status closes the progress bar and shows the server's
                            // message without filling any view.
                            boolean status = jsonObjmain.getBoolean("status");
                            String message = jsonObjmain.getString("message");

                            if (status) {

                                JSONObject jsonObject = jsonObjmain.getJSONObject("data");

                                // A new list per response keeps entries from an earlier response
                                // out of the adapter.
                                earlyPrizeList = new ArrayList<>();

                                JSONArray jsonArray = jsonObject.getJSONArray("Prize_list");
                                Gson gson = new Gson();
                                Log.i("sssssssssssssssssss", "" + jsonArray.length());


                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject ejsonObj = jsonArray.getJSONObject(i);
                                    String edata = ejsonObj.toString();
                                    PrizeModel emodel = gson.fromJson(edata, PrizeModel.class);

                                    // A prize counts as early-bird only when echeck is 1 and none
                                    // of its three early-bird values is the text "0"; e.g. echeck
                                    // 1 with e_no_of_prize "0" is skipped.
                                    if (emodel.getEcheck() == 1 && !emodel.getE_no_of_prize().equals("0") && !emodel.getE_no_win_prize().equals("0") && !emodel.getE_prize().equals("0")) {
                                        txt_earlybird.setVisibility(View.VISIBLE);
                                        earlyPrizeList.add(emodel);

                                    }
                                }

                                // The adapter is set even when no prize passed, leaving the list
                                // empty.
                                viewtype = 0;
                                EarlyAdapter adapter = new EarlyAdapter(activity, earlyPrizeList, viewtype);
                                LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
                                rv.setLayoutManager(verticalLayoutManager);
                                rv.setAdapter(adapter);


                                String image = jsonObject.getString("draw_image");
                                // join_user is shown as text; the value "0" also shows li_text and
                                // leaves the join button visible but disabled.
                                String jou =jsonObject.getString("join_user");

                                txt_userjoin.setText(jou);

                                if (jou.equals("0")){

                                    li_text.setVisibility(View.VISIBLE);
                                    btnjoin.setVisibility(View.VISIBLE);
                                    btnjoin.setEnabled(false);
                                    btnjoin.setBackground(getResources().getDrawable(R.drawable.bg_btn1));

                                }else {
                                    li_text.setVisibility(View.GONE);
                                }

                                if (jou.equals("0")){
                                    btnjoin.setVisibility(View.VISIBLE);
                                    btnjoin.setEnabled(false);
                                    btnjoin.setBackground(getResources().getDrawable(R.drawable.bg_btn1));
                                }

                                Glide.with(UserProgramDetailActivity.this)
                                        .load(image)
                                        .placeholder(R.drawable.app_logo)
                                        .into(ivbanner);

                                tvprogramtitle.setText(jsonObject.getString("draw_name"));
                                // draw_detail is rendered as HTML markup, not plain text.
                                tvprogramdetails.setText(Html.fromHtml(jsonObject.getString("draw_detail")));

                                // Keys _0 to _4 map to verlink1 to verlink5, the order used by the
                                // dialog rows and verlist.
                                verlink1 = jsonObject.getString("verifiaction_link_0");
                                verlink2 = jsonObject.getString("verifiaction_link_1");
                                verlink3 = jsonObject.getString("verifiaction_link_2");
                                verlink4 = jsonObject.getString("verifiaction_link_3");
                                verlink5 = jsonObject.getString("verifiaction_link_4");

                                Log.e("link",""+jsonObject.getString("verifiaction_link_0"));
                                Log.e("link",""+verlink1);
                                Log.e("link",""+lin_ver2);

                                String prize_detail_link = jsonObject.getString("prize_detail_link");

                                // An empty prize_detail_link leaves the view untouched with no
                                // click handler; otherwise the trimmed link is shown in light_pink
                                // and opens on tap.
                                if (!prize_detail_link.equals("")) {
                                    tvprizedetaillink.setText(prize_detail_link);
                                    tvprizedetaillink.setTextColor(getResources().getColor(R.color.light_pink));

                                    final String brieflink = tvprizedetaillink.getText().toString().trim();

                                    tvprizedetaillink.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                                    Uri.parse(brieflink));

                                            startActivity(intent);
                                        }
                                    });
                                }

                                // start_date comes as "yyyy-MM-dd HH:mm" and current_time as
                                // "dd:MM:yyyy HH:mm", both read as GMT, so their difference does
                                // not depend on the device zone.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
                                sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

                                Date event_date = sdf.parse(jsonObject.getString("start_date"));
                                Log.e("log", "Current: " + sdf);

                                SimpleDateFormat sdfref = new SimpleDateFormat("dd:MM:yyyy HH:mm", Locale.ENGLISH);
                                sdfref.setTimeZone(TimeZone.getTimeZone("GMT"));

                                Date current_date = sdfref.parse(jsonObject.getString("current_time"));

                                // The difference is in whole seconds; e.g. a start at 10:30 and a
                                // server time of 10:00 on the same day give 1800 s, and the
                                // countdown starts at 1,800,000 ms.
                                long timeDiff = ((event_date.getTime()) - current_date.getTime()) / 1000;

                                coundown.start(timeDiff * 1000);
                                Log.e("mylog", "onResponse: " + timeDiff * 1000);

                                // A negative difference means the start has passed. Signed in with
                                // hide_join "btn", or with join_user "0", the button stays
                                // disabled; otherwise it is enabled in green with the timer
                                // hidden. Guests also get an enabled button, whose tap leads to
                                // login.
                                if (timeDiff<0){
                                    if (token != null){
                                        if (hide_join.equals("btn")){
                                            btnjoin.setVisibility(View.VISIBLE);
                                            btnjoin.setEnabled(false);
                                            btnjoin.setBackground(getResources().getDrawable(R.drawable.bg_btn1));
                                            timer.setVisibility(View.VISIBLE);
                                        }else {
                                            if (jou.equals("0")){
                                                btnjoin.setVisibility(View.VISIBLE);
                                                btnjoin.setEnabled(false);
                                                btnjoin.setBackground(getResources().getDrawable(R.drawable.bg_btn1));
                                            }else {
                                                timer.setVisibility(View.GONE);
                                                btnjoin.setEnabled(true);
                                                btnjoin.setBackground(getResources().getDrawable(R.drawable.bg_btn_green));
                                            }
                                        }
                                    }else {
                                        timer.setVisibility(View.GONE);
                                        btnjoin.setEnabled(true);
                                        btnjoin.setBackground(getResources().getDrawable(R.drawable.bg_btn_green));
                                    }
                                }

                                // The end listener only hides the timer; the button state set
                                // above is not changed when the countdown finishes.
                                coundown.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                                    @Override
                                    public void onEnd(CountdownView cv) {
                                            timer.setVisibility(View.GONE);
                                    }
                                });

                                // A second pass over Prize_list builds one table row per prize.
                                // ll_fprice ends up following the pcheck of the last prize, since
                                // each pass overwrites its visibility; e.g. pcheck values 1 then 0
                                // leave it hidden.
                                JSONArray jsonArrays = jsonObject.getJSONArray("Prize_list");

                                for (int i = 0; i < jsonArrays.length(); i++) {
                                    JSONObject j = jsonArrays.getJSONObject(i);

                                    String data_ = j.toString();

                                    PrizeModel model = gson.fromJson(data_, PrizeModel.class);

                                    Log.e("itemarray", "" + model.getNo_win_prize());

                                    if (model.getPcheck() == 1) {
                                        ll_fprice.setVisibility(View.VISIBLE);
                                    }else {
                                        ll_fprice.setVisibility(View.GONE);
                                    }
                                    // Three children with weight 1 share the row width equally.
                                    LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(
                                            LayoutParams.MATCH_PARENT,
                                            LayoutParams.WRAP_CONTENT
                                    );
                                    LinearLayout ll = new LinearLayout(activity);
                                    // The padding values are raw pixels, not dp.
                                    ll.setPadding(15,35,15,35);
                                    ll.setLayoutParams(params5);
                                    ll.setGravity(Gravity.CENTER);
                                    ll.setOrientation(LinearLayout.HORIZONTAL);

                                    LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(
                                            LayoutParams.MATCH_PARENT,
                                            LayoutParams.WRAP_CONTENT
                                    );
                                    params6.weight = 1.0f;
                                    params6.gravity=Gravity.CENTER;

                                    final TextView textView = new TextView(activity);

                                    textView.setLayoutParams(params6);
                                    textView.setGravity(Gravity.CENTER);
                                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
                                    textView.setTextColor(activity.getResources().getColor(R.color.black));
                                    textView.setText( model.getNo_win_prize() + "");

                                    ll.addView(textView);

                                    // A 1 x 25 px view with no background spaces the columns
                                    // apart.
                                    LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(1, 25);

                                    View view = new View(activity);
                                    view.setLayoutParams(pp);
                                    ll.addView(view);

                                    LinearLayout.LayoutParams params7 = new LinearLayout.LayoutParams(
                                            LayoutParams.MATCH_PARENT,
                                            LayoutParams.WRAP_CONTENT
                                    );
                                    params7.weight = 1.0f;
                                    params7.gravity=Gravity.CENTER;

                                    final TextView textView1 = new TextView(activity);

                                    textView1.setLayoutParams(params7);

                                    textView1.setGravity(Gravity.CENTER);
                                    textView1.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
                                    textView1.setTextColor(activity.getResources().getColor(R.color.black));
                                    // The middle column wraps no_of_prize in parentheses, e.g. 3
                                    // shows as "(3)".
                                    textView1.setText("("+ model.getNo_of_prize() + ")");


                                    ll.addView(textView1);


                                    LinearLayout.LayoutParams pp2 = new LinearLayout.LayoutParams(1, 25);

                                    View view2 = new View(activity);
                                    view2.setLayoutParams(pp2);
                                    ll.addView(view2);


                                    LinearLayout.LayoutParams params8 = new LinearLayout.LayoutParams(
                                            LayoutParams.MATCH_PARENT,
                                            LayoutParams.WRAP_CONTENT
                                    );
                                    params8.weight = 1.0f;
                                    params8.gravity=Gravity.CENTER;

                                    final TextView textView2 = new TextView(activity);

                                    textView2.setLayoutParams(params8);
                                    textView2.setGravity(Gravity.CENTER);
                                    textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
                                    textView2.setTextColor(activity.getResources().getColor(R.color.black));
                                    textView2.setText(model.getPrize());


                                    ll.addView(textView2);

                                    // Rows are only appended; nothing in this method clears
                                    // extend_lyt.
                                    extend_lyt.addView(ll);

                                }

                                // The progress bar closes only after every row is built.
                                CommonUtils.closeprogressbar();

                            } else {
                                CommonUtils.closeprogressbar();
                                CommonUtils.errorToast(activity, message);
                            }

                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                            CommonUtils.closeprogressbar();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The progress bar closes first, so every failure path releases it.
                CommonUtils.closeprogressbar();

                Log.d("ERROR", "error => " + error.toString());
                error.printStackTrace();

                NetworkResponse response = error.networkResponse;
                // Only a 401 is handled: a JSON body with status true shows its message, clears
                // CommonUtils.USER_TOKEN and opens login while finishing this screen. Other codes
                // are only logged, and a non-JSON body is caught below.
                if (response != null && response.statusCode == 401) {
                    try {
                        JSONObject jsonerror = new JSONObject(new String(response.data));
                        boolean status = jsonerror.getBoolean("status");
                        String message = jsonerror.getString("message");

                        if (status) {
                            Log.e("ERROR", "error => " + new String(response.data));
                            CommonUtils.errorToast(activity, message);
                            CommonUtils.USER_TOKEN = null;
                            Intent intent = new Intent(UserProgramDetailActivity.this, LoginActivity.class);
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
                Map<String, String> params = new HashMap<String, String>();
                // The raw token is sent as the Authorization value, with no scheme prefix.
                params.put("Authorization", token);
                params.put("Accept", "application/json");
                return params;
            }
        };
        // Each call creates its own request queue.
        RequestQueue rQueue = Volley.newRequestQueue(activity);
        rQueue.add(strRequest);

    }

    /**
     * Posts the draw id and the packed verification entries as form fields, reading the token from
     * preferences again at call time.
     */
    private void JoinProgram() {
        final String usertoken = preference.getUserToken(activity);

        Log.i("req_urlyyyyy", drawModel.getId());

        StringRequest strRequest = new StringRequest(Request.Method.POST, "https://api.draw-service.example/api/user/joinDraw",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("JOIN PROGRAM RESPONSE:", response);
                        Log.i("Lisst:", "" + verlist.size());
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean status = jsonObject.getBoolean("status");
                            String message = jsonObject.getString("message");

                            // On success the entries and dialog are discarded, and the user is
                            // sent to UserMainActivity with "intent" set to "participating",
                            // followed by a success toast.
                            if (status) {
                                verlist.clear();
                                Log.i("Lisst:", "" + verlist.size());
                                dialog.dismiss();

                                Intent i = new Intent(activity, UserMainActivity.class);
                                i.putExtra("intent", "participating");
                                CommonUtils.FinishtoHome(activity, i);
                                MDToast.makeText(activity, "You have successfully submitted your entry", MDToast.LENGTH_LONG, MDToast.TYPE_SUCCESS).show();

                            } else {
                                // On a refusal the dialog closes and the server message shows; a
                                // retry needs a new join tap, which rebuilds the dialog after 1.5
                                // s.
                                verlist.clear();
                                Log.i("Lisst:", "" + verlist.size());
                                dialog.dismiss();
                                MDToast.makeText(activity, message, MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.d("PRIZEHUB_ERROR", "error => " + error.toString());

                NetworkResponse response = error.networkResponse;
                // The same 401 handling as the detail request; other errors leave the dialog open
                // and are only logged.
                if (response != null && response.statusCode == 401) {
                    try {
                        JSONObject jsonObject = new JSONObject(new String(response.data));
                        boolean status = jsonObject.getBoolean("status");
                        String message = jsonObject.getString("message");

                        if (status) {
                            Log.e("ERROR", "error => " + new String(response.data));
                            CommonUtils.errorToast(activity, message);
                            CommonUtils.USER_TOKEN = null;
                            Intent intent = new Intent(UserProgramDetailActivity.this, LoginActivity.class);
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
                params.put("Draw_id", drawModel.getId());
                params.put("Verification_link", verlist.toString());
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
        RequestQueue rQueue = Volley.newRequestQueue(activity);
        rQueue.add(strRequest);
    }

    /**
     * Fetches banners without an Authorization header and appends each image and link to the
     * shared lists, which the timer and the banner click read. A false status shows the server
     * message; network errors are only logged.
     */
    public void CallUserAdvertismentbanner() {
        final String req_url = "https://api.draw-service.example/api/advertiseBanner";
        Log.i("req_url", req_url);
        StringRequest strRequest = new StringRequest(Request.Method.GET, req_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("!!!!!!!!!:", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean sts = jsonObject.getBoolean("status");
                            String msg = jsonObject.getString("message");

                            if (sts) {
                                JSONArray jsonarray = jsonObject.getJSONArray("data");
                                for (int i = 0; i < jsonarray.length(); i++) {
                                    JSONObject jsonobject = jsonarray.getJSONObject(i);
                                    String image_path = jsonobject.getString("image");
                                    final String banner_link = jsonobject.getString("link");
                                    imagelist.add(image_path);
                                    linklist.add(banner_link);

                                    // The listener is set again on each pass, but every copy reads
                                    // linklist at click time, so the last one behaves the same as
                                    // the first.
                                    ivadvertisment.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {


                                            // pos is the index the timer last loaded; before the
                                            // first tick it is 0, which opens the first link.
                                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                                    Uri.parse(linklist.get(pos)));

                                            startActivity(intent);
                                        }
                                    });
                                }
                            } else {
                                CommonUtils.errorToast(UserProgramDetailActivity.this, msg);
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
                Map<String, String> params = new HashMap<String, String>();
                params.put("Accept", "application/json");
                return params;
            }
        };
        RequestQueue rQueue = Volley.newRequestQueue(this);
        rQueue.add(strRequest);
    }

    /**
     * Used by the language toggle: opens the list screen and finishes this one so the new locale
     * takes effect on a fresh screen.
     */
    public void refresh() {
        Intent intent = new Intent(activity, AllOptionUserListActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Returns false when any shown link row has an empty or blank field. Rows hidden because their
     * link is "null" never block submit.
     */
    public boolean valid() {
        // Rows are checked in order and the first blank shown field stops the check; e.g. link 2
        // present with "  " typed trims to "" and returns false.
        if (!verlink1.equals("null")) {
            if (etchlink1.getText().toString().trim().equals(""))
                return false;
        }
        if (!verlink2.equals("null")) {
            if (etchlink2.getText().toString().trim().equals(""))
                return false;
        }
        if (!verlink3.equals("null")) {
            if (etchlink3.getText().toString().trim().equals(""))
                return false;
        }
        if (!verlink4.equals("null")) {
            if (etchlink4.getText().toString().trim().equals(""))
                return false;
        }
        if (!verlink5.equals("null")) {
            if (etchlink5.getText().toString().trim().equals(""))
                return false;
        }
        return true;
    }

    /**
     * Inflates menu_header into a standalone MenuBuilder and shows it anchored to the tapped view
     * with icons forced on.
     */
    private void showpopup(View view) {
        MenuBuilder menuBuilder = new MenuBuilder(this);
        MenuInflater inflater = new SupportMenuInflater(this);
        inflater.inflate(R.menu.menu_header, menuBuilder);
        menuBuilder.setCallback(new MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
                //handle menu item click here.
                int id = item.getItemId();
                // Each of the three known items opens its screen and returns true to mark the
                // click handled; any other id returns false.
                switch (id) {
                    case R.id.participated:
                        Intent intent = new Intent(UserProgramDetailActivity.this, ParticipatentsSpActivity.class);
                        startActivity(intent);
                        return true;
                    case R.id.merchant:
                        Intent intents = new Intent(UserProgramDetailActivity.this, MerchantsActivity.class);
                        startActivity(intents);
                        return true;
                    case R.id.privacy:
                        Intent intentz = new Intent(UserProgramDetailActivity.this, PrivacyPolicyActivity.class);
                        startActivity(intentz);
                        return true;
                    default:
                        return false;
                }
            }

            @Override
            public void onMenuModeChange(MenuBuilder menu) {

            }
        });

        MenuPopupHelper optionsMenu = new MenuPopupHelper(this, menuBuilder, view);
        optionsMenu.setForceShowIcon(true);
        optionsMenu.show();
    }
}
