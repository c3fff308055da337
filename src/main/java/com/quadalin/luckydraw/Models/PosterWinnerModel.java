/*
 * Describes one entry of the winner list held by PrizeModel as eight string fields, each with a
 * getter and a setter. The eight-argument constructor fills them all at once; the empty
 * constructor leaves them null to be set one by one.
 */
package com.quadalin.luckydraw.Models;

public class PosterWinnerModel {
    String id;
    String name;
    String email;
    String phone_no;
    String telegram_id;
    String country;
    /**
     * password_verified and win_no are plain strings; nothing here ties them to a format, so a
     * flag or a number arrives exactly as the text the caller supplied.
     */
    String password_verified;
    String win_no;

    public PosterWinnerModel() {
    }

    /**
     * Arguments go in field declaration order. All eight are strings, so a swapped pair compiles
     * silently and stores each value in the other's field.
     */
    public PosterWinnerModel(String id, String name, String email, String phone_no, String telegram_id, String country, String password_verified, String win_no) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.phone_no = phone_no;
        this.telegram_id = telegram_id;
        this.country = country;
        this.password_verified = password_verified;
        this.win_no = win_no;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone_no() {
        return phone_no;
    }

    public void setPhone_no(String phone_no) {
        this.phone_no = phone_no;
    }

    public String getTelegram_id() {
        return telegram_id;
    }

    public void setTelegram_id(String telegram_id) {
        this.telegram_id = telegram_id;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPassword_verified() {
        return password_verified;
    }

    public void setPassword_verified(String password_verified) {
        this.password_verified = password_verified;
    }

    public String getWin_no() {
        return win_no;
    }

    public void setWin_no(String win_no) {
        this.win_no = win_no;
    }
}
