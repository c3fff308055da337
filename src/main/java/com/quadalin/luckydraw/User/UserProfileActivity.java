/*
 * Shows and edits the signed-in user's profile, along with a language switch, a promotion header
 * list and a rotating advertisement banner. onCreate applies the stored language to the resources
 * before inflating the layout. DefineViews then binds the views and loads the saved user details
 * and token, which the header request and the form fields depend on. When the network check
 * passes, the advertisement list is fetched into two parallel lists, and a Handler timer cycles
 * through them using the shared index pos. Update posts the name and email with the token, stores
 * the returned details and goes home; a 401 reply whose body has status true sends the user to
 * login. Home, back and language changes leave this screen by starting activities rather than by
 * popping the back stack.
 */
package com.quadalin.luckydraw.User;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.quadalin.luckydraw.Adapters.PromotionBaannerAdapter;
import com.quadalin.luckydraw.LoginActivity;
import com.quadalin.luckydraw.Models.DrawModel;
import com.quadalin.luckydraw.Models.UserDetail;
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
 * Its fields are set in DefineViews and onCreate, and all reads and writes happen on the main
 * thread, because Volley delivers responses there and the Handler is created there.
 */
public class UserProfileActivity extends AppCompatActivity {
    /**
     * Set to this in DefineViews; used as the Context for intents, dialogs, animations and
     * preferences.
     */
    Activity activity;
    ImageView img_appicon, ivheaderbanner;
    CardView card_header_iv;
    EditText etname, ettelegramid, etemail, etmobno,etcountry,etmember;
    ImageView ivhome, ivlanguage,icon;
    Button btnupdate, btnchangepassword;
    UserDetail userDetail;
    SharedPreference preference;
    /**
     * Read once in DefineViews and sent as the Authorization header by CallHeaderBanner;
     * UpdateProfile reads its own fresh copy instead.
     */
    String token;

    ProgressDialog progressDoalog;
    Spinner spcountry;
    Display display;
    /**
     * Parallel lists filled by CallUserAdvertismentbanner: entry i of linklist is the link for
     * entry i of imagelist, so both must always grow together.
     */
    ArrayList<String> imagelist, linklist;
    ImageView ivbanner1;
    ImageView ivadvertisment;
    /**
     * Index of the advertisement currently shown; the rotation timer writes it and the banner's
     * click listener reads it to pick the matching link.
     */
    int pos = 0;
    /**
     * Created on the main thread in onCreate, and only when the network check passes, so it stays
     * null otherwise; onDestroy clears its queue.
     */
    Handler ha;


    SharedPreferences lang_pref;
    SharedPreferences.Editor lang_editor;
    /**
     * false selects English and true selects the zh_TW Chinese locale; the value is stored under
     * which_lang in langpref and defaults to false.
     */
    boolean lang = true;
    RecyclerView rvheader1;

    /**
     * Promotion header items; CallHeaderBanner replaces this list on every successful response.
     */
    ArrayList<DrawModel> drawList=new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            // The locale must be pushed into the resources before setContentView, so that the
            // layout inflates with strings in the chosen language.
            lang_pref = getSharedPreferences("langpref", Context.MODE_PRIVATE);
            lang_editor = lang_pref.edit();
            imagelist = new ArrayList<>();
            linklist = new ArrayList<>();
            lang = lang_pref.getBoolean("which_lang", false);
        // Each branch writes back the value it just read, so a first run stores false explicitly,
        // then builds the matching locale and updates the shared Resources configuration.
        if (!lang)
        {
            lang_editor.putBoolean("which_lang", false).apply();
            Locale locale = new Locale("en");
            Resources resources = getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            Configuration configuration = resources.getConfiguration();
            configuration.locale=locale;
            resources.updateConfiguration(configuration,displayMetrics);
        }
        else {
            lang_editor.putBoolean("which_lang", true).apply();
            Locale locale = new Locale("zh","TW");
            Resources resources = getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            Configuration configuration = resources.getConfiguration();
            configuration.locale=locale;
            resources.updateConfiguration(configuration,displayMetrics);
        }
        setContentView(R.layout.activity_user_profile);

        // DefineViews has to run first: it sets activity, display, preference, token and the view
        // fields that CallHeaderBanner and every later step use.
        DefineViews();
        // The header request is sent even without a connection; its error listener still closes
        // the progress dialog that it opens.
        CallHeaderBanner();
        if (CommonUtils.isInternetAvailable(this)) {
            // The minimum height is 15% of the display height; for example, 2000 px gives 300 px,
            // and the int cast truncates any fraction.
            ivheaderbanner.setMinimumHeight((int) (display.getHeight() * 0.15));
            ivadvertisment.setMinimumHeight((int) (display.getHeight() * 0.15));
            // Fills imagelist and linklist asynchronously; each timer tick uses whatever has
            // arrived by then.
            CallUserAdvertismentbanner();

            // Rotate the advertisement image every 6 seconds
            ha = new Handler();
            ha.postDelayed(new Runnable() {

                @Override
                public void run() {
                    try {
                        // With 3 images the index moves from 0 to 1, then to 2, then wraps to 0,
                        // so the first tick shows image 1, not image 0. With one image it stays at
                        // 0. With none, size minus 1 is -1, so pos resets to 0 and get(0) throws
                        // into the empty catch.
                        if (pos >= imagelist.size() - 1) {
                            pos = 0;
                        } else {
                            pos += 1;
                        }
                        // Glide is bound to this activity, so pending loads follow its lifecycle;
                        // the placeholder drawable shows until the image arrives.
                        Glide.with(UserProfileActivity.this)
                                .load(imagelist.get(pos))
                                .placeholder(R.drawable.bg_admin_advertisment)
                                .into(ivadvertisment);
                    } catch (Exception e) {
                    }
                    // Re-posted after the try, so a failed load, for example while the list is
                    // still empty, does not end the cycle.
                    ha.postDelayed(this, 6000);
                }
            }, 6000);


            // The flag shows the other language: the UK flag while Chinese is active, and the Hong
            // Kong flag while English is.
            if (lang)
                ivlanguage.setImageResource(R.drawable.uk_flag);
            else
                ivlanguage.setImageResource(R.drawable.hongkong_flag);


            // Both the app icon and the home icon open AllOptionUserListActivity with NEW_TASK and
            // CLEAR_TASK, which empties the current task, this activity included, and plays the
            // slide animations.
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

            ivlanguage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Stores the opposite of the current value and applies that locale at once.
                    // refresh then restarts this screen, so onCreate reads which_lang again and
                    // inflates the layout in the new language.
                    if (!lang) {
                        lang_editor.putBoolean("which_lang", true).apply();
                        Locale locale = new Locale("zh","TW");
                        Resources resources = getResources();
                        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                        Configuration configuration = resources.getConfiguration();
                        configuration.locale=locale;
                        resources.updateConfiguration(configuration,displayMetrics);
                    } else {
                        lang_editor.putBoolean("which_lang", false).apply();
                        Locale locale = new Locale("en");
                        Resources resources = getResources();
                        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                        Configuration configuration = resources.getConfiguration();
                        configuration.locale=locale;
                        resources.updateConfiguration(configuration,displayMetrics);
                    }
                    refresh();

                }
            });




            // Filled from the details saved at login or by the last successful update. Only name
            // and email are sent by the update; the other fields are shown but never submitted.
            etname.setText(userDetail.getName());
            ettelegramid.setText(userDetail.getTelegram_id());
            etemail.setText(userDetail.getEmail());
            etmobno.setText(userDetail.getPhone_no());
            etcountry.setText(userDetail.getCountry());
            etmember.setText(userDetail.getUnique_id());


            btnupdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Values are trimmed before sending, and empty strings are not checked here,
                    // so they reach the server as they are.
                    String name = etname.getText().toString().trim();
                    String email = etemail.getText().toString().trim();
                    UpdateProfile(name,email);
                }
            });
            btnchangepassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opened on top of this screen without clearing flags, so back returns here.
                    startActivity(new Intent(activity, UserResetPasswordActivity.class));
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
        } else {
            // Without a connection the timer, the click listeners and the form filling are all
            // skipped, so the buttons do nothing and the fields stay empty.
            CommonUtils.nointerneterrorToast(this, "No Internet Connection...");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer's posts end with the screen.
        if (ha != null) {
            // A null token matches every callback and message, so the rescheduled rotation
            // Runnable is removed whatever its identity.
            ha.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Binds state and views, and must run before any request or listener in this class. It reads
     * the user details saved under userdetails and the auth token through SharedPreference.
     */
    private void DefineViews() {
        activity=this;
        display = getWindowManager().getDefaultDisplay();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        preference = new SharedPreference();
        userDetail = preference.getUserdetails(activity,"userdetails");
        token = preference.getUserToken(activity);

        img_appicon = (ImageView) findViewById(R.id.img_appicon);
        ivheaderbanner = (ImageView) findViewById(R.id.ivheaderbanner);
        card_header_iv = (CardView) findViewById(R.id.card_header_iv);
        etname = (EditText) findViewById(R.id.etname);
        ettelegramid = (EditText) findViewById(R.id.ettelegramid);
        etemail = (EditText) findViewById(R.id.etemail);
        ivhome = (ImageView) findViewById(R.id.ivhome);
        ivlanguage = (ImageView) findViewById(R.id.ivlanguage);
        etmobno = (EditText) findViewById(R.id.etmobno);
        etcountry=(EditText)findViewById(R.id.etcountry);
        btnupdate=(Button)findViewById(R.id.btnupdate);
        btnchangepassword=(Button)findViewById(R.id.btnchangepassword);
        ivadvertisment = (ImageView) findViewById(R.id.ivadvertisment);
        etmember=(EditText)findViewById(R.id.etmember);
        rvheader1 = (RecyclerView) findViewById(R.id.rvheader1);
        ivbanner1 = (ImageView) findViewById(R.id.ivbanner1);
        icon=(ImageView)findViewById(R.id.icon);

        // The menu icon opens the popup of extra screens that showpopup builds.
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showpopup(v);
            }
        });

    }

    /**
     * Posts name and email as form fields together with the current token. On status true it saves
     * the returned data object as the new userdetails and goes home. On status false it shows the
     * server message as an error toast. The progress dialog is closed on each handled path.
     */
    private void UpdateProfile(final String name, final String email) {


        // Read again rather than taken from the field, so the header carries the token stored at
        // click time; this local shadows the field inside the method.
        final String token = preference.getUserToken(activity);
        Log.i("req_urlttttt", "https://www.prize-backend.example/api/user/update_profile");
        // No progress dialog is shown for a finishing activity, because its window can no longer
        // host one.
        if (!activity.isFinishing()) {
            CommonUtils.showprogressbar(activity);
        }

        StringRequest stringrequest = new StringRequest(Request.Method.POST, "https://www.prize-backend.example/api/user/update_profile",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        Log.i("RESPONSE PROFILE", response);

                        try {
                            JSONObject obj = new JSONObject(response);
                            boolean status = obj.getBoolean("status");
                            String message = obj.getString("message");
                            if (status) {
                                // getJSONObject throws if data is missing or is not an object; the
                                // catch then only closes the dialog, with no toast.
                                JSONObject jsondata = obj.getJSONObject("data");

                                MDToast.makeText(activity, message, MDToast.LENGTH_LONG, MDToast.TYPE_SUCCESS).show();
                                // Stored under the same key that DefineViews reads, so the next
                                // profile screen shows the updated values.
                                preference.save(UserProfileActivity.this,"userdetails",jsondata.toString());
                                Intent intent = new Intent(activity, AllOptionUserListActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                Bundle bndlanimation =
                                        ActivityOptions.makeCustomAnimation(activity, R.anim.slide1, R.anim.slide2).toBundle();
                                startActivity(intent, bndlanimation);

                                // startActivity only queues the switch, so the dialog is still
                                // closed while this activity is alive.
                                CommonUtils.closeprogressbar();

                            } else {
                                CommonUtils.closeprogressbar();
                                MDToast.makeText(activity, message, MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                            }

                        } catch (JSONException e) {
                            CommonUtils.closeprogressbar();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        CommonUtils.closeprogressbar();
                        Log.d("ERROR:", "error => " + error.toString());
                        error.printStackTrace();
                        // networkResponse is null for failures with no HTTP reply, such as no
                        // connection or a timeout, so only replies that carry a status code are
                        // inspected.
                        NetworkResponse response = error.networkResponse;
                        if (response != null) {
                            // Only a 401 whose JSON body has status true counts as a lost session:
                            // the global token is cleared, and the user goes to login with this
                            // screen finished. Other codes, or a body that fails to parse, end
                            // after the log.
                            if (response.statusCode == 401) {
                                JSONObject obj = null;
                                String message = "";
                                boolean status = false;


                                try {
                                    obj = new JSONObject(new String(response.data));
                                    status = obj.getBoolean("status");
                                    message = obj.getString("message");

                                    if (status) {
                                        Log.e("ERROR", "error => " + new String(response.data));
                                        CommonUtils.errorToast(activity, message);
                                        CommonUtils.USER_TOKEN=null;

                                        Intent i = new Intent(UserProfileActivity.this, LoginActivity.class);
                                        startActivity(i);
                                        UserProfileActivity.this.finish();

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("name", name);
                params.put("email", email);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The stored token is sent unchanged as the Authorization value; the getHeaders
                // method captures the final local read at the start of UpdateProfile.
                params.put("Authorization", token);
                params.put("Accept", "application/json");
                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // Initial timeout of 0 ms, with Volley's default retry count and backoff multiplier.
        stringrequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringrequest);

    }


    /**
     * Fetches the advertisement list with no Authorization header. Each entry appends its image to
     * imagelist and its link to linklist at the same index. A status false reply shows the message
     * as an error toast, while request and parse errors are only logged.
     */
    public void CallUserAdvertismentbanner() {

        Log.i("req_url", "https://www.prize-backend.example/api/advertiseBanner");

        StringRequest stringrequest = new StringRequest(Request.Method.GET, "https://www.prize-backend.example/api/advertiseBanner",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("BACKEND_RESPONSE:", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            final boolean status = jsonObject.getBoolean("status");
                            String message = jsonObject.getString("message");

                            if (status) {
                                JSONArray dataarray = jsonObject.getJSONArray("data");

                                // A missing image or link key throws JSONException and stops the
                                // loop; entries read before that point stay in both lists, still
                                // in step.
                                for (int j = 0; j < dataarray.length(); j++) {
                                    JSONObject dataobj = dataarray.getJSONObject(j);
                                    String image = dataobj.getString("image");
                                    final String banner_link = dataobj.getString("link");

                                    imagelist.add(image);
                                    linklist.add(banner_link);
                                    // The links are kept in step with the images, so a tap opens
                                    // the link of the image currently shown.
                                    ivadvertisment.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Before the first timer tick pos is 0, so a tap opens
                                            // the first link while the placeholder is still
                                            // showing.
                                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(linklist.get(pos)));
                                            startActivity(i);
                                        }
                                    });
                                }

                            } else {
                                CommonUtils.errorToast(UserProfileActivity.this, message);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("ERROR:", "error => " + error.toString());
                        error.printStackTrace();

                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Accept", "application/json");
                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringrequest);

    }

    /**
     * Loads the promotion header with the auth token and shows it in rvheader1. The data field is
     * a single object, which Gson parses into one DrawModel, so the list holds one item after each
     * success. card_header_iv is shown when the list is empty and hidden otherwise.
     */
    private void CallHeaderBanner() {

        Log.i("Headerrrr", "https://www.prize-backend.example/api/PromotionBannerlist");
        if (!activity.isFinishing()) {
            CommonUtils.showprogressbar(activity);
        }
        StringRequest stringrequest = new StringRequest(Request.Method.GET, "https://www.prize-backend.example/api/PromotionBannerlist",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("header:", response);
                        // If status or message is missing, parsing throws, and the catch only
                        // closes the dialog.
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            final boolean status = jsonObject.getBoolean("status");
                            String message = jsonObject.getString("message");

                            if (status) {
                                JSONObject json = jsonObject.getJSONObject("data");

                                // A fresh list for each response, so a repeated call does not add
                                // items onto the data of an earlier adapter.
                                drawList=new ArrayList<>();
                                DrawModel admodel = new Gson().fromJson(json.toString(), DrawModel.class);

                                drawList.add(admodel);

                                PromotionBaannerAdapter promotionBaannerAdapter = new PromotionBaannerAdapter(activity,drawList);
                                // Vertical layout, not reversed, so items appear top to bottom in
                                // list order.
                                rvheader1.setLayoutManager(new LinearLayoutManager(UserProfileActivity.this, LinearLayoutManager.VERTICAL, false));
                                rvheader1.setAdapter(promotionBaannerAdapter);
                                CommonUtils.closeprogressbar();

                                if (drawList.size() == 0) {
                                    Log.e("DrawList",""+promotionBaannerAdapter.getItemCount());

                                    card_header_iv.setVisibility(View.VISIBLE);

                                } else {
                                    Log.e("DrawList111",""+promotionBaannerAdapter.getItemCount());
                                    card_header_iv.setVisibility(View.GONE);
                                }


                            } else {

                                CommonUtils.closeprogressbar();

                            }
                        } catch (JSONException e) {
                            CommonUtils.closeprogressbar();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CommonUtils.closeprogressbar();
                        Log.d("ERROR:", "error => " + error.toString());
                        error.printStackTrace();

                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", token);
                params.put("Accept", "application/json");
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // Same zero initial timeout and default retry settings as the profile update.
        stringrequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringrequest);

    }
    /**
     * Restarts this screen so onCreate runs again with the newly stored language; finish removes
     * the old instance from the back stack.
     */
    public void refresh() {
        startActivity(new Intent(activity, UserProfileActivity.class));
        finish();
    }

    /**
     * Builds a popup anchored to v from menu_header, using the support MenuBuilder and
     * MenuPopupHelper so that item icons can be forced on.
     */
    private void showpopup(View v) {



        MenuBuilder menuBuilder = new MenuBuilder(this);
        MenuInflater inflater = new SupportMenuInflater(this);
        inflater.inflate(R.menu.menu_header, menuBuilder);
        MenuPopupHelper optionsMenu = new MenuPopupHelper(this, menuBuilder, v);
        menuBuilder.setCallback(new MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {

                // Returning true marks the item as handled; any item without a case falls through
                // to false.
                switch (item.getItemId())
                {
                    case R.id.participated:

                        Intent i =new Intent(UserProfileActivity.this,ParticipatentsSpActivity.class);
                        startActivity(i);
                        return true;

                    case R.id.merchant:
                        Intent in =new Intent(UserProfileActivity.this,MerchantsActivity.class);
                        startActivity(in);
                        return true;
                    case R.id.privacy:

                        Intent ip =new Intent(UserProfileActivity.this,PrivacyPolicyActivity.class);
                        startActivity(ip);
                        return true;

                }
                return false;
            }
            @Override
            public void onMenuModeChange(MenuBuilder menu) {

            }
        });


        // Icons in this kind of popup are hidden by default; this call makes them show.
        optionsMenu.setForceShowIcon(true);
        optionsMenu.show();

    }

    /**
     * Does not call super. Instead it opens the home list with a cleared task, which also ends
     * this activity.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(activity, AllOptionUserListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Bundle bndlanimation =
                ActivityOptions.makeCustomAnimation(activity, R.anim.slide1, R.anim.slide2).toBundle();
        startActivity(intent, bndlanimation);
    }


}
