/*
 * Builds the home screen with its navigation buttons, promotion header, rotating advertisement,
 * notification marker and country picker. It first applies the saved English or zh-TW locale, so
 * the layout it then inflates uses that language. Only when the network is available does it bind
 * views through Defineview, start four Volley GET requests and wire the buttons. Those buttons
 * open UserMainActivity with an "intent" mode and the picked country's id, or open LoginActivity
 * when no user token is stored. The callbacks share several fields: token and activity, which
 * Defineview sets first; imagelist, linklist and pos, which drive the banner timer; and the static
 * postion, which carries the spinner choice into the next instance.
 */
package com.quadalin.luckydraw.User;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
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
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.gson.Gson;
import com.quadalin.luckydraw.Adapters.LoginPromotionBaannerAdapter;
import com.quadalin.luckydraw.Adapters.PromotionBaannerAdapter;
import com.quadalin.luckydraw.LoginActivity;
import com.quadalin.luckydraw.Models.Country;
import com.quadalin.luckydraw.Models.DrawModel;
import com.quadalin.luckydraw.Models.ShowModel;
import com.quadalin.luckydraw.Models.UserWinnerModel;
import com.quadalin.luckydraw.Preference.CommonUtils;
import com.quadalin.luckydraw.Preference.SharedPreference;
import com.quadalin.luckydraw.R;
import com.smarteist.autoimageslider.SliderView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllOptionUserListActivity extends AppCompatActivity {
    /**
     * Set to this in Defineview and used as the Context in listeners and requests; it stays null
     * when onCreate takes the no-network branch.
     */
    Activity activity;
    RecyclerView rvdraw, rvheader;
    /**
     * Read from SharedPreference in Defineview; null means no user is logged in. It picks the
     * header adapter, the dashboard title versus the spinner, and whether the participated, prize
     * and profile buttons go to LoginActivity.
     */
    String token;
    SharedPreference preference;
    int viewtype;
    ArrayList<ShowModel> itemModels;
    TextView txt_dashboard;
    ImageView ivadvertisment, icon, ivheader, ivheaderbanner, ivnoti, btnlanguage;
    SliderView sliderView;
    /**
     * Parallel lists filled by CallUserAdvertismentbanner: index i of each comes from the same
     * JSON entry, and pos indexes both.
     */
    ArrayList<String> imagelist, linklist;
    JSONArray jsonArrayad;
    /**
     * After a successful header response it holds exactly the one parsed promotion; its size
     * decides whether card_header_iv is shown.
     */
    ArrayList<DrawModel> drawList = new ArrayList<>();
    Button btnall, btnparticipated, btnmyprofile, btnparticipating, btnprizeiwon, btnlogout;
    LinearLayout llprizeiwon, ll_country_spinner;
    ArrayList<UserWinnerModel> userWinnerArrayList;
    CardView card_header_iv;
    SharedPreferences.Editor editor;
    SharedPreferences lang_pref;
    SharedPreferences.Editor lang_editor;
    /**
     * Mirrors the "which_lang" flag: true means zh-TW and false means English.
     */
    boolean lang = true;
    /**
     * countrylist and countrynamelist are rebuilt together in GetCountry, so an index into the
     * spinner's names is also an index into the Country objects.
     */
    ArrayList<Country> countrylist = new ArrayList<>();
    ArrayList<String> countrynamelist = new ArrayList<>();
    Spinner spcountry;
    Display display;
    Toolbar toolbar;
    /**
     * Static, so it outlives this instance for the life of the process; the next instance's
     * GetCountry uses it to restore the spinner. -1 means no choice has been stored.
     */
    public static int postion = -1;

    /**
     * Index of the advertisement image now shown and of the link a tap on it opens.
     */
    int pos = 0;
    /**
     * Created on the main thread in onCreate, so its delayed runnables run there and may touch
     * views.
     */
    Handler ha;

    /**
     * Locale setup, view binding, network loads and listener wiring happen in that order; the
     * locale must be set before setContentView or the first inflation would use the old language.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "which_lang" flag means false for English and true for
        // Traditional Chinese (zh-TW). A missing key reads as false, so a first launch comes up in
        // English.
        lang_pref = getSharedPreferences("langpref", MODE_PRIVATE);
        lang_editor = lang_pref.edit();
        imagelist = new ArrayList<>();
        linklist = new ArrayList<>();
        // lang stays as loaded here; the language button writes only the preference, and the
        // restarted instance reads the new value.
        lang = lang_pref.getBoolean("which_lang", false);

        if (!lang) {
            // Writes back the value just read, so after the first launch the key is stored
            // explicitly as false.
            lang_editor.putBoolean("which_lang", false).apply();

            Locale locale = new Locale("en");
            Resources resources = getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            Configuration configuration = resources.getConfiguration();
            configuration.locale = locale;
            // Changes the locale of this Resources object before setContentView, so string lookups
            // for the layout and dialogs resolve in the chosen language.
            resources.updateConfiguration(configuration, displayMetrics);
        } else {
            lang_editor.putBoolean("which_lang", true).apply();
            Locale locale = new Locale("zh","TW");
            Resources resources = getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            Configuration configuration = resources.getConfiguration();
            configuration.locale = locale;
            resources.updateConfiguration(configuration, displayMetrics);
        }
        setContentView(R.layout.activity_all_option_user_list);

        // Without a connection no views are bound and no listeners are set; the screen shows only
        // the toast and its buttons do nothing.
        if (CommonUtils.isInternetAvailable(this)) {
            Defineview();
            // Each image gets a minimum height of 15% of the display height; on a 1920-pixel-tall
            // display that is (int) 288.0 = 288 pixels.
            ivheader.setMinimumHeight((int) (display.getHeight() * .15));
            ivadvertisment.setMinimumHeight((int) (display.getHeight() * .15));

            // Both methods fetch the same endpoint and differ only in the adapter that renders the
            // promotion, chosen by login state.
            if (token != null) {
                CallHeaderBanner();
            } else {
                CallHeaderBanner1();
            }
            CallUserAdvertismentbanner();
            ha = new Handler();
            // Rotates the advertisement banner every 6 seconds
            ha.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Cycles the index through imagelist and wraps after the last entry. With
                        // 3 images it goes 0, 1, 2, 0. While the list is still empty, pos stays 0
                        // and get() throws; the repost after the try keeps the loop going.
                        if (pos >= imagelist.size() - 1) {
                            pos = 0;
                        } else {
                            pos = pos + 1;
                        }
                        Glide.with(AllOptionUserListActivity.this).load(imagelist.get(pos)).placeholder(R.drawable.bg_admin_advertisment).into(ivadvertisment);
                    } catch (Exception e){

                    }
                    ha.postDelayed(this, 6000);
                }
            }, 6000);
            ShowNotificationIcon();

            // The header request has only been queued at this point, so drawList is still empty
            // and the card is shown until a successful response hides it.
            if (drawList.size() == 0) {
                card_header_iv.setVisibility(View.VISIBLE);
            } else {
                card_header_iv.setVisibility(View.GONE);
            }

            // The image follows the current language: zh-TW (true) shows uk_flag and English
            // (false) shows hongkong_flag.
            if (lang) {
                btnlanguage.setImageResource(R.drawable.uk_flag);
            } else {
                btnlanguage.setImageResource(R.drawable.hongkong_flag);
            }
            GetCountry();

            Locale[] locales = Locale.getAvailableLocales();
            ArrayList<String> countries = new ArrayList<String>();
            for (Locale locale : locales) {
                String name = locale.getDisplayCountry();
                if (name.length() > 0 && !countries.contains(name)) {
                    countries.add(name);
                }
            }
            Collections.sort(countries, String.CASE_INSENSITIVE_ORDER);

            // Flips the stored flag and updates the resources, then refresh() restarts the screen
            // so the new onCreate reapplies the locale and reinflates every string.
            btnlanguage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!lang) {
                        lang_editor.putBoolean("which_lang", true).apply();
                        Locale locale = new Locale("zh","TW");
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
            btnall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saved in the static field so the next instance's GetCountry can preselect
                    // the same country.
                    postion = spcountry.getSelectedItemPosition();
                    Intent i = new Intent(activity, UserMainActivity.class);
                    i.putExtra("intent", "all");
                    // The spinner index is used directly as an index into countrylist. This relies
                    // on countrynamelist, which backs the spinner, being built in the same order.
                    // Until the country list has loaded the spinner has no selection, and no
                    // country is sent, which lists all countries.
                    if (spcountry.getSelectedItemPosition() >= 0) {
                        i.putExtra("intentid", countrylist.get(spcountry.getSelectedItemPosition()).getId());
                    }
                    CommonUtils.FinishtoHome(activity, i);
                }
            });
            btnparticipated.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A user with no token is sent to login, and this screen is closed.
                    if (token == null) {
                        Intent i = new Intent(activity, LoginActivity.class);
                        startActivity(i);
                        finish();
                    } else {
                        // The same country hand-off as the All button, run only for a logged-in
                        // user.
                        postion = spcountry.getSelectedItemPosition();

                        Intent i = new Intent(activity, UserMainActivity.class);
                        i.putExtra("intent", "participated");
                        if (spcountry.getSelectedItemPosition() >= 0) {
                            i.putExtra("intentid", countrylist.get(spcountry.getSelectedItemPosition()).getId());
                        }
                        CommonUtils.FinishtoHome(activity, i);
                    }
                }
            });

            btnparticipating.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Unlike the participated and prize buttons, this one needs no token and is
                    // open to a user who is not logged in.
                    postion = spcountry.getSelectedItemPosition();
                    Intent i = new Intent(activity, UserMainActivity.class);
                    i.putExtra("intent", "participating");
                    if (spcountry.getSelectedItemPosition() >= 0) {
                        i.putExtra("intentid", countrylist.get(spcountry.getSelectedItemPosition()).getId());
                    }
                    CommonUtils.FinishtoHome(activity, i);
                }
            });
            // Needs a token. It neither stores the spinner position nor sends a country id.
            llprizeiwon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (token == null) {
                        Intent i = new Intent(activity, LoginActivity.class);
                        startActivity(i);
                        finish();
                    } else {
                        Intent i = new Intent(activity, UserMainActivity.class);
                        i.putExtra("intent", "prizeiwon");
                        CommonUtils.FinishtoHome(activity, i);
                    }
                }
            });
            // Needs a token; it opens UserProfileActivity rather than UserMainActivity.
            btnmyprofile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (token == null) {
                        Intent i = new Intent(activity, LoginActivity.class);
                        startActivity(i);
                        finish();
                    } else {
                        Intent i = new Intent(activity, UserProfileActivity.class);
                        i.putExtra("intent", "profile");
                        CommonUtils.FinishtoHome(activity, i);
                    }
                }
            });
            // Logging out is confirmed through a dialog first; see Logout.
            btnlogout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logout();
                }
            });
        } else {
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
     * Must run before any request is built. The requests' getHeaders and GetCountry use the token,
     * activity and preference fields set here.
     */
    private void Defineview() {
        activity = this;
        // Kept in a field for the banner minimum heights computed in onCreate.
        display = getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        preference = new SharedPreference();
        token = preference.getUserToken(activity);
        // Logs only whether a token exists, never its value.
        Log.e("Tokennnnnnnnnnn", "" + (token != null));
        btnall = findViewById(R.id.btnall);
        txt_dashboard = findViewById(R.id.txt_dashboard);
        btnparticipated = findViewById(R.id.btnparticipated);
        spcountry = findViewById(R.id.spcountry);
        btnparticipating = findViewById(R.id.btnparticipating);
        rvdraw = findViewById(R.id.lvcompletedraw);
        rvheader = findViewById(R.id.rvheader);
        ivadvertisment = findViewById(R.id.ivadvertisment);
        btnmyprofile = findViewById(R.id.btnmyprofile);
        btnlogout = findViewById(R.id.btnlogout);
        llprizeiwon = findViewById(R.id.llprizeiwon);
        card_header_iv = findViewById(R.id.card_header_iv);
        ivheaderbanner = findViewById(R.id.ivheaderbanner);
        ivheader = findViewById(R.id.ivheader);
        ivnoti = findViewById(R.id.ivnoti);
        btnlanguage = findViewById(R.id.ivlanguage);
        sliderView = findViewById(R.id.imageSlider);
        ll_country_spinner = findViewById(R.id.ll_country_spinner);
        // A user with no token sees the country spinner and no dashboard title; a logged-in user
        // sees the reverse.
        if (token == null) {
            txt_dashboard.setVisibility(View.GONE);
            ll_country_spinner.setVisibility(View.VISIBLE);
        } else {
            txt_dashboard.setVisibility(View.VISIBLE);
            ll_country_spinner.setVisibility(View.GONE);
        }
        icon = findViewById(R.id.icon);
        // The header icon opens the popup menu built in showpopup.
        icon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showpopup(view);
            }
        });
    }

    /**
     * Sends the user token and expects a JSON body with a boolean "status", a "message" and a
     * single "data" object. drawList is replaced rather than appended to, so a repeated load never
     * holds more than one promotion.
     */
    private void CallHeaderBanner() {
        final String URL = "https://www.prizedraw.example/api/PromotionBannerlist";

        Log.i("Headerrrr Banner", URL);
        StringRequest strReq = new StringRequest(Request.Method.GET,
                URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.i("header@@@@@@@@:", response);

                try {
                    JSONObject jObj = new JSONObject(response);
                    // getBoolean throws JSONException when "status" is missing or not
                    // boolean-like, and that ends in the catch below.
                    boolean status = jObj.getBoolean("status");
                    String msg = jObj.getString("message");
                    if (status) {
                        drawList = new ArrayList<>();
                        JSONObject json = jObj.getJSONObject("data");
                        Gson gson = new Gson();
                        DrawModel admodel = gson.fromJson(json.toString(), DrawModel.class);
                        drawList.add(admodel);
                        Log.e("LISTTTTTT", "" + drawList.size());
                        PromotionBaannerAdapter promotionBaannerAdapter = new PromotionBaannerAdapter(activity, drawList);
                        rvheader.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
                        rvheader.setAdapter(promotionBaannerAdapter);
                        // The progress indicator opened by GetCountry is closed from this and the
                        // other requests' callbacks, not only by the country response.
                        CommonUtils.closeprogressbar();
                        // drawList has just received one item, so on this path its size is 1 and
                        // the card is always hidden.
                        if (drawList.size() == 0) {
                            card_header_iv.setVisibility(View.VISIBLE);
                        } else {
                            card_header_iv.setVisibility(View.GONE);
                        }

                    } else {
                        // On a false status the server's message is shown, and the list and card
                        // are left as they were.
                        CommonUtils.errorToast(AllOptionUserListActivity.this, msg);
                    }
                } catch (JSONException e) {
                    CommonUtils.closeprogressbar();
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUtils.closeprogressbar();
                Log.d("ERROR:", "error => " + error.toString());
                error.printStackTrace();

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
        // Volley.newRequestQueue creates and starts a new queue, so each call here gets a queue of
        // its own.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        //add the request object to the queue to be executed
        int socketTimeout = 0;//0 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        requestQueue.add(strReq);
    }

    /**
     * Requests the same endpoint with the same headers as CallHeaderBanner. It renders the
     * promotion with LoginPromotionBaannerAdapter, which onCreate selects when there is no token.
     */
    private void CallHeaderBanner1() {
        final String URL = "https://www.prizedraw.example/api/PromotionBannerlist";

        Log.i("NO LOGIN URL", URL);
        StringRequest strReq = new StringRequest(Request.Method.GET,
                URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.i("RESPONSE WITHOUT LOGIN ", response);

                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean status = jObj.getBoolean("status");
                    String msg = jObj.getString("message");
                    if (status) {
                        drawList = new ArrayList<>();
                        JSONObject json = jObj.getJSONObject("data");
                        Gson gson = new Gson();
                        DrawModel admodel = gson.fromJson(json.toString(), DrawModel.class);
                        drawList.add(admodel);
                        Log.e("LISTTTTTT 2", "" + drawList.size());
                        LoginPromotionBaannerAdapter promotionBaannerAdapter = new LoginPromotionBaannerAdapter(activity, drawList);
                        rvheader.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
                        rvheader.setAdapter(promotionBaannerAdapter);
                        CommonUtils.closeprogressbar();
                        if (drawList.size() == 0) {
                            card_header_iv.setVisibility(View.VISIBLE);
                        } else {
                            card_header_iv.setVisibility(View.GONE);
                        }

                    } else {
                        CommonUtils.errorToast(AllOptionUserListActivity.this, msg);
                    }
                } catch (JSONException e) {
                    CommonUtils.closeprogressbar();
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUtils.closeprogressbar();
                Log.d("ERROR:", "error => " + error.toString());
                error.printStackTrace();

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
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        //add the request object to the queue to be executed
        int socketTimeout = 0;//0 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        strReq.setRetryPolicy(policy);
        requestQueue.add(strReq);
    }

    /**
     * Shows ivnoti when the server reports a won draw for this user's token. This request sets no
     * retry policy, so Volley's default timeout and retries apply.
     */
    private void ShowNotificationIcon() {
        final String URL = "https://www.prizedraw.example/api/user/won_draw_notification";
        Log.i("req_url", URL);
        StringRequest strReq = new StringRequest(Request.Method.GET,
                URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("PRIZEDRAW_RESPONSE:", response);
                try {
                    JSONObject jObj = new JSONObject(response);
                    // getString coerces non-string values, so a numeric 1 also yields "1" and
                    // shows the icon; any other value, such as 0 or true, hides it.
                    String status = jObj.getString("status");
                    String msg = jObj.getString("message");
                    if (status.equals("1")) {
                        ivnoti.setVisibility(View.VISIBLE);
                        CommonUtils.closeprogressbar();

                    } else {
                        ivnoti.setVisibility(View.GONE);
                        CommonUtils.closeprogressbar();

                    }
                } catch (JSONException e) {
                    CommonUtils.closeprogressbar();
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUtils.closeprogressbar();
                Log.d("ERROR", "error => " + error.toString());
                error.printStackTrace();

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
        RequestQueue requestQueue = Volley.newRequestQueue(activity);
        requestQueue.add(strReq);
    }

    /**
     * Fills the spinner with country names. The token is read again from preferences here, not
     * from the field.
     */
    private void GetCountry() {
        final String strtoken = preference.getUserToken(activity);
        final String URL = "country";
        final String COUNTRY_URL = "https://www.prizedraw.example/api/countries";
        Log.i("req_url", URL + COUNTRY_URL);

        // The progress indicator is skipped if the activity is already finishing.
        if (!activity.isFinishing()) {
            CommonUtils.showprogressbar(activity);
        }
        StringRequest strReq = new StringRequest(Request.Method.GET,
                COUNTRY_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("PRIZEDRAW_RESPONSE:", response);

                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean status = jObj.getBoolean("status");
                    String msg = jObj.getString("message");

                    if (status) {
                        JSONArray jsonArray = jObj.getJSONArray("data");

                        // Both lists are replaced, not appended to, and are filled in the same
                        // loop, so entry i of each refers to the same country.
                        countrylist = new ArrayList<>();
                        countrynamelist = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Gson gson = new Gson();
                            Country country = gson.fromJson(jsonObject.toString(), Country.class);
                            countrylist.add(country);
                            countrynamelist.add(country.getName());
                        }
                        // Restores the choice the previous instance saved. For example, if the
                        // user picked the fourth country (index 3) and tapped All, the next
                        // instance's spinner opens on index 3 again.
                        if (postion != -1) {
                            Log.e("VID =====",postion+" and -> "+spcountry.getAdapter());
                            // The adapter uses the application context rather than the activity.
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, countrynamelist);
                            spcountry.setAdapter(adapter);
                            Log.e("Lenght",""+postion);
                            spcountry.setSelection(postion);
                        } else {
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, countrynamelist);
                            spcountry.setAdapter(adapter);
                        }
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

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", strtoken);
                headers.put("Accept", "application/json");
                return headers;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(activity);
        // Same retry settings as the header requests: an initial timeout of 0 and Volley's default
        // retry count and backoff multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(strReq);
    }

    /**
     * Runs without an Authorization header. It appends each advertisement's image and link to
     * imagelist and linklist without clearing them first, and the rotation timer picks up the new
     * entries on its next tick.
     */
    public void CallUserAdvertismentbanner() {
        final String URL = "https://www.prizedraw.example/api/advertiseBanner";
        Log.i("URL BOLLTOM BANNER", URL);

        StringRequest strReq = new StringRequest(Request.Method.GET,
                URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.i("BOTTOM BANNER", response);

                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean status = jObj.getBoolean("status");
                    String msg = jObj.getString("message");
                    if (status) {

                        jsonArrayad = jObj.getJSONArray("data");
                        for (int i = 0; i < jsonArrayad.length(); i++) {
                            final JSONObject jsonObject = jsonArrayad.getJSONObject(i);
                            String image = jsonObject.getString("image");
                            // The links are kept in step with the images, so a tap opens the
                            // link of the image the rotation shows.
                            final String banner_link = jsonObject.getString("link");
                            imagelist.add(image);
                            linklist.add(banner_link);
                            Log.e("addd", "" + imagelist.size());
                            // The listener reads pos when tapped instead of capturing i, so one
                            // listener serves every entry; setting it on each pass just replaces
                            // it with an equal one.
                            ivadvertisment.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Hands the link to whatever app handles ACTION_VIEW for that
                                    // URI.
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linklist.get(pos)));
                                    startActivity(intent);
                                }
                            });
                        }
                    } else {
                        // A false status shows the server message and leaves both lists unchanged.
                        CommonUtils.errorToast(AllOptionUserListActivity.this, msg);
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

        // Queued on a new queue built from the application context.
        Volley.newRequestQueue(getApplicationContext()).add(strReq);

    }

    /**
     * Yes clears the stored preferences, including the token read in Defineview, and only then
     * opens LoginActivity. No is given a null listener, so it only closes the dialog.
     */
    private void Logout() {
        new AlertDialog.Builder(activity)
                .setTitle(activity.getResources().getString(R.string.logout))
                .setMessage(activity.getResources().getString(R.string.logout_instruction))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(activity, LoginActivity.class);
                        preference.clearSharedPreference(activity);
                        CommonUtils.FinishtoHome(activity, i);
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .setIcon(activity.getResources().getDrawable(R.drawable.app_logo))
                .show();
    }

    /**
     * Starts a fresh instance and closes this one. apply() updates the in-memory preferences at
     * once, so the new onCreate reads the flag the language button just wrote.
     */
    public void refresh() {
        Intent i = new Intent(activity, AllOptionUserListActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Replaces the default back behaviour with a full-screen exit confirmation. Only the dialog's
     * OK button finishes the activity.
     */
    @Override
    public void onBackPressed() {
        final Dialog dialog = new Dialog(this);
        // It has to be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so neither the back key nor a touch outside closes the dialog; only its
        // two buttons do.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.item_exit);
        // The transparent window background leaves the item_exit layout to draw its own shape.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        AppCompatButton btn_cancel =  dialog.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        AppCompatButton btn_ok = (AppCompatButton) dialog.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                finish();
            }
        });
        dialog.show();
        Window window = dialog.getWindow();
        // It is set after show() so the shown window takes the full-screen size.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    /**
     * Inflates menu_header into a MenuBuilder and anchors it to the tapped view through
     * MenuPopupHelper, which can force item icons to show.
     */
    private void showpopup(View view) {
        MenuBuilder menuBuilder = new MenuBuilder(this);
        new SupportMenuInflater(this).inflate(R.menu.menu_header, menuBuilder);
        menuBuilder.setCallback(new MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
                // Each handled item opens its screen on top of this one without finishing it and
                // returns true; any other id returns false so the menu does not treat it as
                // handled.
                int id = item.getItemId();
                if (id == R.id.participated) {
                    Intent intent = new Intent(AllOptionUserListActivity.this, ParticipatentsSpActivity.class);
                    startActivity(intent);
                    return true;
                } else if (id == R.id.merchant) {
                    Intent intent = new Intent(AllOptionUserListActivity.this, MerchantsActivity.class);
                    startActivity(intent);
                    return true;
                } else if (id == R.id.privacy) {
                    Intent intent = new Intent(AllOptionUserListActivity.this, PrivacyPolicyActivity.class);
                    startActivity(intent);
                    return true;
                }
                return false;
            }

            public void onMenuModeChange(MenuBuilder menuBuilder) {
            }
        });
        MenuPopupHelper menuPopupHelper = new MenuPopupHelper(this, menuBuilder, view);
        menuPopupHelper.setForceShowIcon(true);
        menuPopupHelper.show();
    }
}
