/*
 * Sends a poster's old, new and confirmed passwords to the server with the stored poster token.
 * The screen closes on success; when the server says no, its message is shown. onCreate runs
 * Initializable before wiring the button, because ResetPassword reads the activity and token that
 * Initializable sets. When there is no connection, only a toast appears, and the button and home
 * icon do nothing.
 */
package com.quadalin.luckydraw.Poster;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.quadalin.luckydraw.Preference.CommonUtils;
import com.quadalin.luckydraw.Preference.SharedPreference;
import com.quadalin.luckydraw.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PosterResetPasswordActivity extends AppCompatActivity {
    ImageView ivhome;
    EditText etoldpwd,etnewpwd,etconpwd;
    Activity activity;
    Button btnresetpwd;
    String token;
    SharedPreference preference;
    Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster_reset_password);
        if (CommonUtils.isInternetAvailable(this)) {
            Initializable();
            btnresetpwd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // All three values are trimmed, so leading and trailing spaces are removed
                    // before sending; none is compared or checked for emptiness before the
                    // request.
                    String old_pwd = etoldpwd.getText().toString().trim();
                    String new_pwd = etnewpwd.getText().toString().trim();
                    String con_pwd = etconpwd.getText().toString().trim();
                    ResetPassword(old_pwd,new_pwd,con_pwd);
                }
            });
            ivhome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // NEW_TASK with CLEAR_TASK restarts the poster list as the only activity, so
                    // Back does not return to this form.
                    Intent intent = new Intent(activity, AllOptionPosterListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    ActivityOptions options = ActivityOptions.makeCustomAnimation(activity, R.anim.slide1, R.anim.slide2);
                    Bundle bndlanimation = options.toBundle();
                    startActivity(intent, bndlanimation);
                }
            });
        }
        else {
            CommonUtils.nointerneterrorToast(this,"No Internet Connection...");
        }
    }

    private void Initializable() {
        // Must run first, because the token read here goes into the request header and activity is
        // the context for dialogs and toasts.
        this.activity = this;
        preference = new SharedPreference();
        token = preference.getPosterToken(activity);
        if (toolbar != null) {
            toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        }
        etoldpwd = (EditText)findViewById(R.id.etoldpwd);
        etnewpwd = (EditText)findViewById(R.id.etnewpwd);
        ivhome = (ImageView)findViewById(R.id.ivhome);
        etconpwd = (EditText)findViewById(R.id.etconpwd);
        btnresetpwd = (Button)findViewById(R.id.btnresetpwd);
    }

    private void ResetPassword(final String old_pwd, final String new_pwd, final String con_pwd) {
        Log.i("req_url", "https://www.drawrewards.example/api/user/posterChangePassword");
        // Skips the progress dialog on a finishing activity; every response and error path closes
        // it.
        if (!activity.isFinishing()){
            CommonUtils.showprogressbar(activity);
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.drawrewards.example/api/user/posterChangePassword", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("BONUSFORYOU_RESPONSE:", response);
                try {
                    JSONObject jsonObject1 = new JSONObject(response);
                    boolean status = jsonObject1.getBoolean("status");
                    String message = jsonObject1.getString("message");
                    // On success the toast is shown, the progress bar closed and the screen
                    // finished, which returns to the previous screen.
                    if (status) {
                        CommonUtils.successToast(activity, message);
                        CommonUtils.closeprogressbar();
                        finish();
                    }
                    else {
                        CommonUtils.closeprogressbar();
                        CommonUtils.errorToast(activity,  message);
                    }
                }catch (JSONException e){
                    // A reply without status or message closes the progress bar and shows nothing.
                    e.printStackTrace();
                    CommonUtils.closeprogressbar();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors only close the progress bar and log; no message reaches
                // the user.
                CommonUtils.closeprogressbar();
                Log.d("ERROR", "error => " + error.toString());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // The three trimmed values are sent as form fields under these names.
                Map<String, String> params = new HashMap<String, String>();
                params.put("old_password",old_pwd);
                params.put("new_password",new_pwd);
                params.put("confirm_password",con_pwd);
                return params;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The stored poster token is sent as the Authorization value exactly as stored.
                params.put("Authorization", token);
                params.put("Accept", "application/json");
                return params;
            }
        };
        // A new queue is created for each reset attempt, and adding the request starts it.
        RequestQueue requestQueue = Volley.newRequestQueue(activity);
        requestQueue.add(stringRequest);
    }
}
