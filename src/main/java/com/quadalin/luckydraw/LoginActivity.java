/*
 * Signs a user or a poster in against the web API. Initializable reads the "who" extra once into
 * poster. That flag then picks the title, hides the guest button, and chooses both the login path
 * and the preference key the token is saved under. A tap on login posts email and password as form
 * fields through Volley, with a progress bar that each listener path closes. On status true the
 * role's home is started and this screen is finished; the guest button skips the network and opens
 * the user home.
 */
package com.quadalin.luckydraw;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.quadalin.luckydraw.Poster.AllOptionPosterListActivity;
import com.quadalin.luckydraw.Preference.CommonUtils;
import com.quadalin.luckydraw.Preference.SharedPreference;
import com.quadalin.luckydraw.User.AllOptionUserListActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in for both roles. Extra "who" = "i am poster" signs a poster in; anything else, or no
 * extra, signs a user in, and only then may the user continue as a guest.
 */
public class LoginActivity extends AppCompatActivity {

    Activity activity;
    SharedPreference preference;
    /**
     * True only for the exact text "i am poster"; a missing extra gives false.
     */
    boolean poster;
    TextView tvlogintitle;
    EditText etemail, etpassword;
    Button btnlogin, btnguest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Runs first, because poster and the views are read just below.
        Initializable();

        if (poster) {
            tvlogintitle.setText(R.string.login_title_poster);
            btnguest.setVisibility(View.GONE);
        } else {
            tvlogintitle.setText(R.string.login_title_user);
        }

        btnlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email is trimmed but the password is sent exactly as typed. Empty fields are
                // still posted, as nothing here checks them.
                String email = etemail.getText().toString().trim();
                String password = etpassword.getText().toString();
                Login(email, password);
            }
        });

        btnguest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A guest has no token: the user home shows its guest view.
                Intent i = new Intent(activity, AllOptionUserListActivity.class);
                startActivity(i);
                // finish() takes this screen off the back stack, as the successful login branch
                // also does.
                finish();
            }
        });
    }

    private void Initializable() {
        activity = this;
        preference = new SharedPreference();
        // Calling equals on the literal keeps a null extra from throwing.
        poster = "i am poster".equals(getIntent().getStringExtra("who"));

        tvlogintitle = findViewById(R.id.tvlogintitle);
        etemail = findViewById(R.id.etemail);
        etpassword = findViewById(R.id.etpassword);
        btnlogin = findViewById(R.id.btnlogin);
        btnguest = findViewById(R.id.btnguest);
    }

    /**
     * Posts the credentials to posterLogin or usersLogin. On success the token (and, for a user,
     * the detail object as JSON text) is stored and the role's home replaces this screen.
     */
    private void Login(final String email, final String password) {
        String url;
        if (poster) {
            url = "https://www.prizedraw.example/api/user/posterLogin";
        } else {
            url = "https://www.prizedraw.example/api/user/usersLogin";
        }
        Log.i("req_url", url);
        // Shown before the request is queued; it is closed after parsing, in the JSON catch, or in
        // the error listener.
        CommonUtils.showprogressbar(activity);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("LOGIN_RESPONSE:", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean status = jsonObject.getBoolean("status");
                            String message = jsonObject.getString("message");
                            // Reached only when both status and message have parsed; otherwise the
                            // catch closes the bar.
                            CommonUtils.closeprogressbar();

                            if (status) {
                                // A reply with status true but no "data" object or no "token"
                                // throws into the catch: the bar closes and no message is shown.
                                JSONObject data = jsonObject.getJSONObject("data");
                                String token = data.getString("token");
                                Intent home;
                                if (poster) {
                                    preference.save(activity, SharedPreference.POSTER_TOKEN, token);
                                    home = new Intent(activity, AllOptionPosterListActivity.class);
                                } else {
                                    preference.save(activity, SharedPreference.USER_TOKEN, token);
                                    // The whole data object, token included, is kept as JSON text
                                    // under "userdetails" for the UserDetail model.
                                    preference.save(activity, "userdetails", data.toString());
                                    home = new Intent(activity, AllOptionUserListActivity.class);
                                }
                                startActivity(home);
                                finish();
                            } else {
                                // Status false keeps this screen and the typed text; only the
                                // message is shown.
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
                // HTTP and network failures close the bar and log, and the user sees no message.
                CommonUtils.closeprogressbar();
                Log.d("ERROR", "error => " + error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // StringRequest sends these as the form-encoded body of the POST.
                Map<String, String> params = new HashMap<>();
                params.put("email", email);
                params.put("password", password);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // No Authorization header is sent, because there is no token yet.
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                return headers;
            }
        };

        // Each tap builds a new queue and sends a new request.
        RequestQueue requestQueue = Volley.newRequestQueue(activity);
        requestQueue.add(stringRequest);
    }
}
