/*
 * Shows one CMS page, fetched as JSON, as a title and an HTML-rendered description, and lets the
 * user switch the app between English and Chinese (Taiwan). onCreate applies the locale stored
 * under "which_lang" in "langpref" before inflating the layout. Only when online does DefineViews
 * bind the views and start GetPrivacy, whose Volley callback fills the text views. The language
 * icon flips the stored flag and restarts the screen through refresh so the new locale takes
 * effect. The header icon opens a popup menu leading to this page or the Merchants and
 * ParticipatentsSp screens, while the app icon and back both clear the task and return to
 * AllOptionUserListActivity.
 */
package com.quadalin.luckydraw.User;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.quadalin.luckydraw.LoginActivity;
import com.quadalin.luckydraw.Models.PrivacyModel;
import com.quadalin.luckydraw.Preference.CommonUtils;
import com.quadalin.luckydraw.Preference.SharedPreference;
import com.quadalin.luckydraw.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivacyPolicyActivity extends AppCompatActivity {

    Activity activity;
    ImageView ivhome, icon,img_appicon,ivlanguage;
    TextView toolbar_title, txt_title, text_description;
    Display display;
    /**
     * User token read in DefineViews. It is sent as the Authorization header, and when it is null
     * a failed page load shows the server's message.
     */
    String token;
    SharedPreference preference;

    ArrayList<PrivacyModel> drawList = new ArrayList<>();
    ArrayList<String> imagelist;

    SharedPreferences lang_pref;
    SharedPreferences.Editor lang_editor;
    /**
     * Language flag: false means English, true means Chinese (Taiwan). onCreate overwrites it from
     * the preference.
     */
    boolean lang = true;
    int[] flags = {R.drawable.b4u_privacy, R.drawable.b4u_merchants, R.drawable.b4u_participated};

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        lang_pref = getSharedPreferences("langpref", MODE_PRIVATE);
        lang_editor = lang_pref.edit();
        imagelist = new ArrayList<>();

        // A missing key yields false, so a first launch uses English.
        lang = lang_pref.getBoolean("which_lang", false);
        if (lang == false) {
            // Writes back the value just read, so the key is present after the first launch.
            lang_editor.putBoolean("which_lang", false).apply();

            Locale locale = new Locale("en");
            Resources resources = getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            Configuration configuration = resources.getConfiguration();
            // Changes the shared Resources configuration before setContentView, so the layout
            // inflates with strings for this locale.
            configuration.locale = locale;
            resources.updateConfiguration(configuration, displayMetrics);
        } else if (lang) {
            lang_editor.putBoolean("which_lang", true).apply();

            // The true branch mirrors the English one with the Taiwan Chinese locale.
            Locale locale = new Locale("zh", "TW");
            Resources resources = getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            Configuration configuration = resources.getConfiguration();
            configuration.locale = locale;
            resources.updateConfiguration(configuration, displayMetrics);
        }
        setContentView(R.layout.activity_privacy_policy);
        // Offline, DefineViews never runs. No view is bound, no listener is set and no request is
        // sent, so the screen shows only the bare layout.
        if (CommonUtils.isInternetAvailable(PrivacyPolicyActivity.this)) {

            DefineViews();
            // The icon shows the language a tap switches to: the UK flag while Chinese is active
            // and the Hong Kong flag while English is.
            if (lang) {
                ivlanguage.setImageResource(R.drawable.uk_flag);

            } else {
                ivlanguage.setImageResource(R.drawable.hongkong_flag);
            }

            ivlanguage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tests the field as it was read at creation. The locale changes at once, but
                    // refresh restarts the activity so every view reloads its strings.
                    if (lang == false) {
                        lang_editor.putBoolean("which_lang", true).apply();

                        Locale locale = new Locale("zh", "TW");
                        Resources resources = getResources();
                        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                        Configuration configuration = resources.getConfiguration();
                        configuration.locale = locale;
                        resources.updateConfiguration(configuration, displayMetrics);

                    }

                    else {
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
                    Intent intent = new Intent(activity, AllOptionUserListActivity.class);
                    // NEW_TASK with CLEAR_TASK drops every activity in the task, so the list
                    // screen becomes the only one and back cannot return here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    Bundle bndlanimation =
                            ActivityOptions.makeCustomAnimation(activity, R.anim.slide1, R.anim.slide2).toBundle();
                    startActivity(intent, bndlanimation);
                }
            });
        } else {
            CommonUtils.nointerneterrorToast(PrivacyPolicyActivity.this, "No Internet Connection...");
        }
    }

    /**
     * Reads the token and binds the views, then calls GetPrivacy last, because its headers need
     * token and its response writes into txt_title and text_description.
     */
    private void DefineViews() {
        activity = PrivacyPolicyActivity.this;
        display = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        preference = new SharedPreference();
        token = preference.getUserToken(activity);

        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        txt_title = (TextView) findViewById(R.id.txt_title);
        img_appicon = (ImageView) findViewById(R.id.img_appicon);
        ivlanguage = (ImageView) findViewById(R.id.ivlanguage);
        text_description = (TextView) findViewById(R.id.text_description);
        icon = (ImageView) findViewById(R.id.icon);
        // The header icon opens the page-switching popup anchored to itself.
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showpopup(view);
            }
        });
        GetPrivacy();
    }

    /**
     * Loads the CMS page named by pageSlug(). The expected body is {status, message, data}, where
     * data maps onto PrivacyModel. A JSON parse failure or a network error is only logged, which
     * leaves the text views empty.
     */
    private void GetPrivacy() {
        String url = "https://www.drawhost.example/api/get-cms-page-list/" + pageSlug();

        Log.i("URL PRIVACY", url);
        StringRequest stringRequest =
                new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("REAPONSE PRIVACY", response);
                        try {
                            JSONObject jsonObjmain = new JSONObject(response);
                            boolean status = jsonObjmain.getBoolean("status");
                            String message = jsonObjmain.getString("message");
                            if (status) {
                                JSONObject jsonobject = jsonObjmain.getJSONObject("data");


                                Gson gson = new Gson();
                                PrivacyModel model = gson.fromJson(jsonobject.toString(),
                                        PrivacyModel.class);
                                // Each successful response appends one model, so a reload adds
                                // another entry rather than replacing one.
                                drawList.add(model);
                                txt_title.setText(model.getName());
                                // The description is parsed as HTML, so tags in the CMS body
                                // render as formatting instead of showing as text.
                                text_description.setText(Html.fromHtml(model.getDescription()));
                            } else {
                                // A false status shows the server message only when no token is
                                // stored. With a token the failure leaves the screen blank without
                                // any message.
                                if (token == null) {
                                    CommonUtils.errorToast(activity, message);
                                }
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
                        headers.put("Authorization", token);
                        headers.put("Accept", "application/json");
                        return headers;
                    }
                };
        // A new RequestQueue is created on each call.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // Sets an initial timeout of 0 ms, keeping Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(PrivacyPolicyActivity.this, AllOptionUserListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Bundle bndlanimation = ActivityOptions.makeCustomAnimation(PrivacyPolicyActivity.this, R.anim.slide1, R.anim.slide2).toBundle();
        startActivity(intent, bndlanimation);
    }
    public void refresh() {
        // Starts a fresh instance and then finishes this one, so onCreate re-reads the language
        // preference. activity is set only in DefineViews.
        Intent i = new Intent(activity, getClass());
        startActivity(i);
        finish();
    }

    /**
     * Slug of the CMS page this screen shows; MerchantsActivity and ParticipatentsSpActivity
     * override it.
     */
    protected String pageSlug() {
        return "privacy-policy";
    }
    private void Logout() {
        new AlertDialog.Builder(activity)
                .setTitle(activity.getResources().getString(R.string.logout))
                .setMessage(activity.getResources().getString(R.string.logout_instruction))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        preference.clearSharedPreference(activity);
                        CommonUtils.FinishtoHome(activity, intent);
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .setIcon(activity.getResources().getDrawable(R.drawable.app_logo))
                .show();
    }
    private void showpopup(View view) {
        // Inflates menu_header into a MenuBuilder so it can be shown through MenuPopupHelper with
        // icons forced on.
        MenuBuilder builder=new MenuBuilder(this);
        MenuInflater inflater=new SupportMenuInflater(this);
        inflater.inflate(R.menu.menu_header, builder);

        builder.setCallback(new MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
                int id = item.getItemId();
                switch (id) {

                    case R.id.privacy:
                        // Starts another instance of this class on top of the current one, with no
                        // flags, even when the current screen already shows the privacy page.
                        Intent intent = new Intent(PrivacyPolicyActivity.this, PrivacyPolicyActivity.class);
                        startActivity(intent);
                        return true;

                    case R.id.merchant:
                        // These two entries open the screens that supply their own page slug.
                        Intent intent1 = new Intent(PrivacyPolicyActivity.this, MerchantsActivity.class);
                        startActivity(intent1);
                        return true;

                    case R.id.participated:
                        Intent intent2 = new Intent(PrivacyPolicyActivity.this, ParticipatentsSpActivity.class);
                        startActivity(intent2);
                        return true;
                    // Returning false leaves any other item unhandled.
                    default:
                        return false;
                }
            }
            @Override
            public void onMenuModeChange(MenuBuilder menu) {
            }
        });
        MenuPopupHelper optionsmenu=new MenuPopupHelper(this,builder,view);
        optionsmenu.setForceShowIcon(true);
        optionsmenu.show();
    }
}
