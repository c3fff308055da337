/*
 * Entry screen where the visitor picks the user role or the poster role. Setup happens only when a
 * connection is available. DefineView then reads both tokens once, and each button goes to that
 * role's option list when its token is non-null, or otherwise to LoginActivity tagged with the
 * role. The toolbar menu switches the app between zh-TW and English, saves the choice, and
 * restarts this screen. Back opens a full-screen exit dialog instead of closing the screen.
 */
package com.quadalin.luckydraw;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.quadalin.luckydraw.Poster.AllOptionPosterListActivity;
import com.quadalin.luckydraw.Preference.CommonUtils;
import com.quadalin.luckydraw.Preference.SharedPreference;
import com.quadalin.luckydraw.User.AllOptionUserListActivity;

import java.util.Locale;

public class UserOrPosterActivity extends AppCompatActivity {

    Activity activity;
    Toolbar toolbar;
    Button btnuser, btnposter;
    /**
     * Set only in DefineView; a null token sends the matching button to LoginActivity instead of
     * the role's option list.
     */
    String postertoken, usertoken;
    String postertelergamid, usertelergamid;
    SharedPreference preference;
    ImageView ivadvertiment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_or_poster);

        // Views, the banner and all listeners are set up only when a connection is available.
        // Offline, the screen shows just a toast, and its buttons and menu stay without handlers
        // until it is created again.
        if (CommonUtils.isInternetAvailable(UserOrPosterActivity.this)) {

            // Must run first, because it sets activity and the views that the banner call and the
            // listeners below use; without it they would be null.
            DefineView();

            CommonUtils.CallPosterAdvertismentbanner(activity, ivadvertiment);

            btnposter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (postertoken != null) {
                        Intent i = new Intent(UserOrPosterActivity.this, AllOptionPosterListActivity.class);
                        startActivity(i);
                    } else {
                        Intent i = new Intent(UserOrPosterActivity.this, LoginActivity.class);
                        // The who extra marks this login as the poster role; the user button sends
                        // "i am user" under the same key.
                        i.putExtra("who", "i am poster");
                        startActivity(i);
                    }
                }
            });
            btnuser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (usertoken != null) {
                        Intent i = new Intent(UserOrPosterActivity.this, AllOptionUserListActivity.class);
                        startActivity(i);
                    } else {
                        Intent i = new Intent(UserOrPosterActivity.this, LoginActivity.class);
                        i.putExtra("who", "i am user");
                        startActivity(i);
                    }
                }
            });

            // Language switch: apply the chosen locale and restart this screen
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.zh:
                            Locale locale = new Locale("zh", "TW");
                            Locale.setDefault(locale);
                            // Saved where the user screens read their language from.
                            getSharedPreferences("langpref", MODE_PRIVATE).edit().putBoolean("which_lang", true).apply();
                            Configuration config = new Configuration();
                            config.locale = locale;
                            // This changes the base context's resources in place. A fresh instance
                            // is then started and this one finished, so the screen inflates in the
                            // new language and the old-language screen leaves the back stack.
                            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
                            Intent intent = new Intent(UserOrPosterActivity.this, UserOrPosterActivity.class);
                            startActivity(intent);
                            finish();
                            break;

                        case R.id.eng:
                            Locale locale1 = new Locale("en");
                            Locale.setDefault(locale1);
                            // false records English in langpref, and the zh-TW branch above
                            // records true under the same key.
                            getSharedPreferences("langpref", MODE_PRIVATE).edit().putBoolean("which_lang", false).apply();
                            Configuration config1 = new Configuration();
                            config1.locale = locale1;
                            getBaseContext().getResources().updateConfiguration(config1, getBaseContext().getResources().getDisplayMetrics());
                            Intent intenteng = new Intent(UserOrPosterActivity.this, UserOrPosterActivity.class);
                            startActivity(intenteng);
                            finish();
                            break;
                    }
                    return false;
                }
            });

        } else {
            CommonUtils.nointerneterrorToast(UserOrPosterActivity.this, "No Internet Connection...");
        }

    }

    /**
     * Caches both tokens and looks up the views. Because the tokens are read only here, a login
     * completed on another screen is seen only when this activity is created again.
     */
    private void DefineView() {
        activity = UserOrPosterActivity.this;
        preference = new SharedPreference();
        postertoken = preference.getPosterToken(this);
        usertoken = preference.getUserToken(this);

        toolbar = findViewById(R.id.toolbar);
        btnuser = findViewById(R.id.btnuser);
        btnposter = findViewById(R.id.btnposter);
        ivadvertiment = findViewById(R.id.ivadvertiment);
    }

    @Override
    public void onBackPressed() {
        final Dialog dialog = new Dialog(UserOrPosterActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so back presses and outside touches leave the dialog open; only the
        // cancel and OK buttons close it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.item_exit);
        // A transparent window background, so only the item_exit layout's own drawing shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        AppCompatButton btn_cancel = (AppCompatButton) dialog.findViewById(R.id.btn_cancel);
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
                // Closes the dialog before finishing, so its window does not outlive the activity.
                dialog.cancel();
                finish();
            }
        });

        dialog.show();
        // Applied after show to stretch the dialog window to the full screen width and height.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }
}
