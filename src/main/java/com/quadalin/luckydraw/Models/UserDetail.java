package com.quadalin.luckydraw.Models;

/**
 * Signed-in user's details, saved as JSON text under "userdetails" and read back with Gson. All
 * fields are Strings; password_verified is "1" once the password has been changed.
 */
public class UserDetail {
    String id;
    String name;
    String email;
    String telegram_id;
    String phone_no;
    String country;
    String unique_id;
    String password_verified;

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getTelegram_id() {
        return telegram_id;
    }

    public String getPhone_no() {
        return phone_no;
    }

    public String getCountry() {
        return country;
    }

    public String getUnique_id() {
        return unique_id;
    }
}
