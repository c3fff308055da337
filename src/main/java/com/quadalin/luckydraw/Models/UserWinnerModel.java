/*
 * Describes one draw as it appears in a user's win record. It holds twelve string fields, boxed
 * pcheck and echeck values, and a list of UserWinnerPrizeModel rows, each with a getter and a
 * setter. It implements Serializable so the record can be passed as one object. Instances are
 * built either empty or through the fifteen-argument constructor, which stores the given list
 * reference as is.
 */
package com.quadalin.luckydraw.Models;

import java.io.Serializable;
import java.util.ArrayList;

public class UserWinnerModel implements Serializable {
    String drawid,poster_name,draw_name,draw_image,country,start_date,end_date,draw_detail,draw_video,win_no,prize,e_prize;
    /**
     * These are boxed Integer fields left unset on the empty path, so both are null until set.
     * Unboxing either one to an int while it is null throws NullPointerException.
     */
    Integer pcheck,echeck;
    /**
     * This empty list is kept only on the empty-constructor path. The full constructor and the
     * setter store the caller's list reference instead, null included, and the getter hands back
     * that same list, so changes made through either reference are shared.
     */
    ArrayList<UserWinnerPrizeModel> userWinnerPrizelist=new ArrayList<>();

    public UserWinnerModel() {
    }

    /**
     * Parameter order differs from field order: prize and e_prize come before win_no, and pcheck
     * precedes echeck, the reverse of PrizeModel's constructor. Because neighbouring parameters
     * share a type, a misordered call compiles but stores values in the wrong fields. For example,
     * passing the win number where prize is expected stores it as prize.
     */
    public UserWinnerModel(String drawid, String poster_name, String draw_name, String draw_image, String country,
                           String start_date, String end_date, String draw_detail, String draw_video,
                           String prize, String e_prize, String win_no, ArrayList<UserWinnerPrizeModel> userWinnerPrizelist,
                           Integer pcheck, Integer echeck) {
        this.drawid = drawid;
        this.poster_name = poster_name;
        this.draw_name = draw_name;
        this.draw_image = draw_image;
        this.country = country;
        this.start_date = start_date;
        this.end_date = end_date;
        this.draw_detail = draw_detail;
        this.draw_video = draw_video;
        this.win_no = win_no;
        this.userWinnerPrizelist = userWinnerPrizelist;
        this.prize = prize;
        this.e_prize = e_prize;
        this.pcheck = pcheck;
        this.echeck = echeck;
    }

    public String getDrawid() {
        return drawid;
    }

    public void setDrawid(String drawid) {
        this.drawid = drawid;
    }

    public String getPoster_name() {
        return poster_name;
    }

    public void setPoster_name(String poster_name) {
        this.poster_name = poster_name;
    }

    public String getDraw_name() {
        return draw_name;
    }

    public void setDraw_name(String draw_name) {
        this.draw_name = draw_name;
    }

    public String getDraw_image() {
        return draw_image;
    }

    public void setDraw_image(String draw_image) {
        this.draw_image = draw_image;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPrize() {
        return prize;
    }

    public void setPrize(String prize) {
        this.prize = prize;
    }

    public String getE_prize() {
        return e_prize;
    }

    public void setE_prize(String e_prize) {
        this.e_prize = e_prize;
    }

    /**
     * start_date and end_date are stored as text; nothing here parses or compares them, so any
     * ordering or range check needs the caller to parse them first.
     */
    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getDraw_detail() {
        return draw_detail;
    }

    public void setDraw_detail(String draw_detail) {
        this.draw_detail = draw_detail;
    }

    public String getWin_no() {
        return win_no;
    }

    public void setWin_no(String win_no) {
        this.win_no = win_no;
    }

    public String getDraw_video() {
        return draw_video;
    }

    public void setDraw_video(String draw_video) {
        this.draw_video = draw_video;
    }

    public ArrayList<UserWinnerPrizeModel> getUserWinnerPrizelist() {
        return userWinnerPrizelist;
    }

    public void setUserWinnerPrizelist(ArrayList<UserWinnerPrizeModel> userWinnerPrizelist) {
        this.userWinnerPrizelist = userWinnerPrizelist;
    }

    public Integer getEcheck() {
        return echeck;
    }
    public void setEcheck(Integer echeck) {
        this.echeck = echeck;
    }

    public Integer getPcheck() {
        return pcheck;
    }
    public void setPcheck(Integer pcheck) {
        this.pcheck = pcheck;
    }



}
