/*
 * Helpers here share state across screens rather than being independent. The progress dialog sits
 * in one static field, so showprogressbar and closeprogressbar must be used as a pair, and at most
 * one dialog is tracked at a time. USER_TOKEN is a signal read and reset by SharedPreference. Both
 * banner methods pass their own image key and placeholder to one private method. That method sends
 * a Volley GET, picks a random entry from the answer's data array, and binds that entry's image
 * and link to the given ImageView once the answer arrives on the main thread.
 */
package com.quadalin.luckydraw.Preference;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.quadalin.luckydraw.R;
import com.valdesekamdem.library.mdtoast.MDToast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Static helpers shared by the screens: connectivity check, toasts, the progress dialog,
 * navigation and the two advertisement banners.
 */
public class CommonUtils {

    // Set to null by a 401 "logout"; SharedPreference.getUserToken then drops the stored user token.
    public static String USER_TOKEN = "";

    // The one progress dialog on screen, so that closeprogressbar() needs no argument.
    private static ProgressDialog progressDialog;

    /**
     * Returns true only when an active network exists and reports itself connected. With no active
     * network, getActiveNetworkInfo gives null and the result is false. It checks the device's
     * link, not whether any server answers.
     */
    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Shows the same long, error-styled MDToast as errorToast.
     */
    public static void nointerneterrorToast(Context context, String message) {
        MDToast.makeText(context, message, MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
    }

    public static void errorToast(Context context, String message) {
        MDToast.makeText(context, message, MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
    }

    public static void successToast(Context context, String message) {
        MDToast.makeText(context, message, MDToast.LENGTH_LONG, MDToast.TYPE_SUCCESS).show();
    }

    public static void warningToast(Context context, String message) {
        MDToast.makeText(context, message, MDToast.LENGTH_LONG, MDToast.TYPE_WARNING).show();
    }

    /**
     * Needs an Activity, not just a Context, because the dialog records it as owner and
     * closeprogressbar checks that owner before dismissing.
     */
    public static void showprogressbar(Activity activity) {
        // A dialog left open by an earlier request is replaced, not stacked.
        closeprogressbar();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setOwnerActivity(activity);
        progressDialog.setMessage("Please wait...");
        // Taps outside do not close it, but back can still cancel it, since cancelable is left at
        // the Dialog default.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Can be called any number of times: with no dialog, or one no longer showing, it only clears
     * the field.
     */
    public static void closeprogressbar() {
        if (progressDialog != null && progressDialog.isShowing()) {
            Activity owner = progressDialog.getOwnerActivity();
            // A destroyed activity's window is already gone, and dismiss would throw.
            if (owner == null || !owner.isDestroyed()) {
                progressDialog.dismiss();
            }
        }
        // Cleared in every case, including when dismiss was skipped for a destroyed owner, so the
        // field never keeps a dialog from a finished screen.
        progressDialog = null;
    }

    /**
     * Opens the next screen with the slide animation and finishes the calling one.
     */
    public static void FinishtoHome(Activity activity, Intent intent) {
        // The new screen enters with slide1 and the old one leaves with slide2. finish runs after
        // startActivity, so back from the new screen does not return to the caller.
        Bundle bndlanimation = ActivityOptions.makeCustomAnimation(activity, R.anim.slide1, R.anim.slide2).toBundle();
        activity.startActivity(intent, bndlanimation);
        activity.finish();
    }

    /**
     * User advertisement banner: shows the image of one random entry and opens its link on tap.
     */
    public static void CallUserAdvertismentbanner(final Activity activity, final ImageView imageView) {
        String url = "https://www.prizedraw.example/api/advertiseBanner";
        Log.i("req_url", url);
        // The admin advertisement background shows while Glide loads the image or if the load
        // fails.
        CallAdvertismentbanner(activity, imageView, url, "image", R.drawable.bg_admin_advertisment);
    }

    /**
     * Poster advertisement banner: the same as the user banner, with the image under "draw_image".
     */
    public static void CallPosterAdvertismentbanner(final Activity activity, final ImageView imageView) {
        String url = "https://www.prizeapp.example/api/user/advertiseBanner";
        Log.i("req_url", url);
        // This banner's answer holds its image under draw_image, and the app logo is its
        // placeholder.
        CallAdvertismentbanner(activity, imageView, url, "draw_image", R.drawable.app_logo);
    }

    /**
     * Outcomes of the answer: status true with a non-empty data array binds one entry, and an
     * empty array leaves the view as it was. Status false shows the server's message as an error
     * toast. A malformed body or a missing key throws JSONException, which is only printed.
     * Network errors are only logged, so the view keeps what it already showed.
     */
    private static void CallAdvertismentbanner(final Activity activity, final ImageView imageView, String url,
                                               final String imagekey, final int placeholder) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("BANNER_RESPONSE:", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getBoolean and getString throw when the key is absent, so even a
                            // successful answer must carry both status and message.
                            boolean status = jsonObject.getBoolean("status");
                            String message = jsonObject.getString("message");
                            if (status) {
                                JSONArray data = jsonObject.getJSONArray("data");
                                // This guard matters because nextInt throws for a bound of zero.
                                // With three entries, nextInt(3) gives 0, 1 or 2, each a valid
                                // index.
                                if (data.length() > 0) {
                                    // A random entry each call, so a repeated call rotates the ads.
                                    JSONObject entry = data.getJSONObject(new Random().nextInt(data.length()));
                                    String image = entry.getString(imagekey);
                                    // Captured by the click listener and parsed only when the
                                    // banner is tapped.
                                    final String banner_link = entry.getString("link");
                                    // Glide refuses a destroyed activity; the link is set anyway.
                                    try {
                                        Glide.with(activity).load(image).centerCrop().placeholder(placeholder).into(imageView);
                                    } catch (Exception e) {
                                    }
                                    // Each successful answer replaces the previous listener, so a
                                    // tap follows the latest random pick.
                                    imageView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(banner_link));
                                            activity.startActivity(browserIntent);
                                        }
                                    });
                                }
                            } else {
                                errorToast(activity, message);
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
                // Only Accept is sent, with no Authorization header, so neither the user token nor
                // the poster token goes with this request.
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                return headers;
            }
        };
        // Each call builds a new RequestQueue from the activity. The request is neither tagged nor
        // cancelled here, so its answer can arrive after the activity is destroyed, the case the
        // Glide guard covers.
        Volley.newRequestQueue(activity).add(stringRequest);
    }
}
