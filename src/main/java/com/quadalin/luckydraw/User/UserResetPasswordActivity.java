/*
 * Screen that lets a logged-in user change their password, and that switches its interface between
 * English and Traditional Chinese (Taiwan). onCreate first applies the locale stored in the
 * "langpref" preferences, then inflates the layout. Only when a connection is available does it
 * wire the views through Initializable and attach two click handlers. The language button saves
 * the opposite choice and calls refresh, which restarts the activity so onCreate reads that choice
 * again. The reset button passes trimmed field text to ResetPassword, whose Volley callbacks close
 * the progress bar and then finish, show the server's message, or send the user to LoginActivity.
 */
package com.quadalin.luckydraw.User;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.quadalin.luckydraw.LoginActivity;
import com.quadalin.luckydraw.Preference.CommonUtils;
import com.quadalin.luckydraw.Preference.SharedPreference;
import com.quadalin.luckydraw.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserResetPasswordActivity extends AppCompatActivity {

    /**
     * Language choice, where false means English and true means Traditional Chinese (Taiwan).
     * onCreate overwrites it from the stored preference.
     */
    boolean lang = true;
    SharedPreference preference;
    /**
     * Authorization header value, read once in Initializable and sent unchanged by ResetPassword.
     */
    String token;
    /**
     * Assigned only in Initializable, so it stays null when there is no connection; ResetPassword
     * and refresh depend on it.
     */
    Activity activity;
    SharedPreferences lang_pref;
    SharedPreferences.Editor lang_editor;
    ImageView ivlanguage;
    Toolbar toolbar;
    EditText etoldpwd, etnewpwd, etconpwd;
    Button btnresetpwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        lang_pref = getSharedPreferences("langpref", Context.MODE_PRIVATE);
        lang_editor = lang_pref.edit();

        // A missing key defaults to false, so a first launch uses English.
        lang = lang_pref.getBoolean("which_lang", false);

        if (lang == false) {
            // Writes the value back so the key exists after the first run, even though the value
            // is unchanged.
            lang_editor.putBoolean("which_lang", false).apply();

            Locale locale = new Locale("en");
            Resources resources = getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            Configuration configuration = resources.getConfiguration();
            configuration.locale = locale;
            // Runs before setContentView so the inflated layout picks up resources for the chosen
            // locale.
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

        setContentView(R.layout.activity_user_reset_password);

        // Without a connection the views are never looked up and no listener is attached, so the
        // screen shows only the toast.
        if (CommonUtils.isInternetAvailable(UserResetPasswordActivity.this)) {
            // Must come before the listeners below because it assigns the view fields they use.
            Initializable();

            // Shows the flag of the language a tap switches to: the UK flag while Chinese is
            // active, and the Hong Kong flag while English is active.
            if (lang) {
                ivlanguage.setImageResource(R.drawable.uk_flag);
            } else {
                ivlanguage.setImageResource(R.drawable.hongkong_flag);
            }

            ivlanguage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Reads the flag loaded at creation. It is not updated here because refresh
                    // recreates the activity, which reloads the flag from preferences.
                    if (lang == false) {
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

                    // Restarts the screen so the layout is inflated again under the new locale.
                    refresh();

                }
            });

            btnresetpwd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Trimmed values are sent as they are; no comparison or emptiness check
                    // happens before the request.
                    String oldpwd = etoldpwd.getText().toString().trim();
                    String newpwd = etnewpwd.getText().toString().trim();
                    String conpwd = etconpwd.getText().toString().trim();

                    ResetPassword(oldpwd, newpwd, conpwd);

                }
            });

        } else {
            CommonUtils.nointerneterrorToast(UserResetPasswordActivity.this, "No Internet Connection...");
        }

    }

    /**
     * Sets the activity reference, the token and all view fields; it is called only from onCreate
     * when a connection is available.
     */
    private void Initializable() {

        activity = this;

        preference = new SharedPreference();
        token = preference.getUserToken(activity);

        etoldpwd = findViewById(R.id.etoldpwd);
        etnewpwd = findViewById(R.id.etnewpwd);
        etconpwd = findViewById(R.id.etconpwd);

        ivlanguage = findViewById(R.id.ivlanguage);

        btnresetpwd = findViewById(R.id.btnresetpwd);
    }

    private void ResetPassword(String oldpwd, String newpwd, String conpwd) {
        String req_url = "https://www.rewards-app.example/api/user/usersChangePassword";
        Log.i("req_url", req_url);
        // Avoids showing the progress dialog on a window that is already closing.
        if (!activity.isFinishing()) {
            CommonUtils.showprogressbar(activity);
        }

        StringRequest stringRequest = new StringRequest(Request.Method.POST, req_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("REWARDS_RESPONSE:", response);
                        try {
                            JSONObject jsonObject;
                            jsonObject = new JSONObject(response);
                            // The body is read as {"status": boolean, "message": string}; a
                            // missing key or malformed JSON throws JSONException and lands in the
                            // catch.
                            boolean status = jsonObject.getBoolean("status");
                            String message = jsonObject.getString("message");
                            if (status) {
                                CommonUtils.successToast(activity, message);
                                CommonUtils.closeprogressbar();
                                // On success the screen closes, returning to whichever activity is
                                // below it.
                                finish();
                            } else {
                                CommonUtils.closeprogressbar();
                                CommonUtils.errorToast(activity, message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A parse failure only closes the progress bar, and the user gets no
                            // message.
                            CommonUtils.closeprogressbar();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CommonUtils.closeprogressbar();
                        Log.d("ERROR", "error => " + error.toString());
                        error.printStackTrace();
                        // networkResponse is null when no HTTP reply arrived, for example on a
                        // timeout or with no connectivity, so those failures are only logged.
                        NetworkResponse networkResponse = error.networkResponse;
                        // Unauthorized: drop the session token and go back to login
                        if (networkResponse != null && networkResponse.statusCode == 401) {
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(new String(networkResponse.data));
                                boolean status = jsonObject.getBoolean("status");
                                String message = jsonObject.getString("message");
                                // The login redirect happens only when the 401 body parses and
                                // carries status true; any other 401 body is only logged.
                                if (status) {
                                    Log.e("ERROR", "error => " + new String(networkResponse.data));
                                    CommonUtils.errorToast(activity, message);
                                    // Clears only the static token field; nothing here writes to
                                    // the stored preferences.
                                    CommonUtils.USER_TOKEN = null;
                                    Intent intent = new Intent(UserResetPasswordActivity.this, LoginActivity.class);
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
                Map<String, String> map = new HashMap<>();
                map.put("old_password", oldpwd);
                map.put("new_password", newpwd);
                map.put("confirm_password", conpwd);
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // The stored token is used as is, with no scheme prefix added here.
                headers.put("Authorization", token);
                headers.put("Accept", "application/json");
                return headers;
            }
        };
        // A new queue is created on every call instead of being shared.
        RequestQueue queue = Volley.newRequestQueue(activity);
        queue.add(stringRequest);
    }

    /**
     * Starts a fresh instance before finishing this one, so onCreate runs again and applies the
     * language just saved.
     */
    public void refresh() {
        Intent intent = new Intent(activity, UserResetPasswordActivity.class);
        startActivity(intent);
        finish();
    }

}
