package com.quadalin.luckydraw.Preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.quadalin.luckydraw.Models.UserDetail;

/**
 * Stores the sign-in state: the user token, the poster token and the user's details as JSON text.
 * Getters return null when nothing is stored under the key.
 */
public class SharedPreference {

    private static final String PREFS_NAME = "luckydraw_pref";
    public static final String USER_TOKEN = "user_token", POSTER_TOKEN = "poster_token";

    public SharedPreference() {
        super();
    }

    public void save(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
        if (key.equals(USER_TOKEN)) {
            // A fresh sign-in after a 401 must not be dropped by the next getUserToken.
            CommonUtils.USER_TOKEN = value;
        }
    }

    public String getUserToken(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (CommonUtils.USER_TOKEN == null) {
            // A 401 "logout" set CommonUtils.USER_TOKEN to null: drop the stored user token.
            settings.edit().remove(USER_TOKEN).apply();
            CommonUtils.USER_TOKEN = "";
        }
        return settings.getString(USER_TOKEN, null);
    }

    public String getPosterToken(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getString(POSTER_TOKEN, null);
    }

    public UserDetail getUserdetails(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String json = settings.getString(key, null);
        if (json == null) {
            return null;
        }
        return new Gson().fromJson(json, UserDetail.class);
    }

    public void clearSharedPreference(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.apply();
    }
}
