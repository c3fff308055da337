/*
 * Carries one draw record as sixteen string fields, each with a getter and a setter, and
 * implements Serializable so the whole record can go through Java serialization or be passed where
 * a Serializable is required. The empty constructor leaves every field null so callers can fill it
 * setter by setter. The sixteen-argument constructor fills all fields in one call. No value is
 * parsed or validated, so dates, counts and status flags stay in whatever text form the caller
 * gave.
 */
package com.quadalin.luckydraw.Models;

import java.io.Serializable;

/**
 * Fields have package access, so other classes in this package can read or write them directly
 * without going through the setters.
 */
public class DrawModel implements Serializable {
    String id;
    String poster_id;
    String reward_name;
    String reward_image;
    String draw_name,draw_image;
    String start_date,end_date,channel_link;
    String telegram_id;
    String draw_video;
    String promotion_status,verifiaction_link;

    /**
     * These accessors sit above the draw_status declaration below them; Java resolves a field no
     * matter where it is declared in the class, so the placement has no effect.
     */
    public String getDraw_status() {
        return draw_status;
    }

    public void setDraw_status(String draw_status) {
        this.draw_status = draw_status;
    }

    String draw_status;
    String is_avilable;
    String total_users;

    /**
     * Leaves all sixteen fields null; a caller on this path must set every value it later reads.
     */
    public DrawModel() {
    }

    /**
     * Arguments are matched by position, and their order differs from field declaration order:
     * promotion_status comes before channel_link, and draw_video before telegram_id. Because all
     * arguments are strings, swapping two of them still compiles but stores the values in the
     * wrong fields. For example, passing a link where promotion_status is expected puts that link
     * text into promotion_status.
     */
    public DrawModel(String id, String poster_id, String reward_name, String reward_image, String draw_name, String draw_image,
                     String start_date, String end_date,  String promotion_status, String channel_link,String draw_video,
                     String telegram_id, String verifiaction_link, String draw_status, String is_avilable, String total_users) {
        this.id = id;
        this.poster_id = poster_id;
        this.reward_name = reward_name;
        this.reward_image = reward_image;
        this.draw_name = draw_name;
        this.draw_image = draw_image;
        this.start_date = start_date;
        this.end_date = end_date;
        this.channel_link = channel_link;
        this.telegram_id = telegram_id;
        this.draw_video = draw_video;
        this.promotion_status = promotion_status;
        this.verifiaction_link = verifiaction_link;
        this.draw_status = draw_status;
        this.is_avilable = is_avilable;
        this.total_users = total_users;

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPoster_id() {
        return poster_id;
    }

    public void setPoster_id(String poster_id) {
        this.poster_id = poster_id;
    }

    public String getDraw_name() {
        return draw_name;
    }

    public String getReward_name() {
        return reward_name;
    }

    public void setReward_name(String reward_name) {
        this.reward_name = reward_name;
    }

    public String getReward_image() {
        return reward_image;
    }

    public void setReward_image(String reward_image) {
        this.reward_image = reward_image;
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

    public String getPromotion_status() {
        return promotion_status;
    }

    public void setPromotion_status(String promotion_status) {
        this.promotion_status = promotion_status;
    }

    public String getVerifiaction_link() {
        return verifiaction_link;
    }

    public void setVerifiaction_link(String verifiaction_link) {
        this.verifiaction_link = verifiaction_link;
    }

    public String getChannel_link() {
        return channel_link;
    }
    public void setChannel_link(String channel_link) {
        this.channel_link = channel_link;
    }

    public String getDraw_video() {
        return draw_video;
    }

    public void setDraw_video(String draw_video) {
        this.draw_video = draw_video;
    }

    /**
     * total_users is kept as text, so a caller that needs a count must parse it. For example,
     * Integer.parseInt("12") gives 12, while a non-numeric or null value throws.
     */
    public String getTotal_users() {
        return total_users;
    }

    public void setTotal_users(String total_users) {
        this.total_users = total_users;
    }

    public String getTelegram_id() {
        return telegram_id;
    }

    public void setTelegram_id(String telegram_id) {
        this.telegram_id = telegram_id;
    }

    public String getIs_avilable() {
        return is_avilable;
    }

    public void setIs_avilable(String is_avilable) {
        this.is_avilable = is_avilable;
    }
}
