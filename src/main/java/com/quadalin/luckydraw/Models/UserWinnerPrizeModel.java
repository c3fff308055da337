/*
 * One prize row attached to a UserWinnerModel, made of five strings with a getter and a setter
 * each. Besides the three prize values that AddPrizeModel also carries, it adds id and draw_id.
 */
package com.quadalin.luckydraw.Models;

public class UserWinnerPrizeModel {
    String id;
    String draw_id;
    String no_win_prize;
    String no_of_prize;
    String prize;

    /**
     * This is the only constructor, so every row needs all five values at creation. Arguments
     * follow field order and are all strings, so a swapped pair compiles silently.
     */
    public UserWinnerPrizeModel(String id, String draw_id, String no_win_prize, String no_of_prize, String prize) {
        this.id = id;
        this.draw_id = draw_id;
        this.no_win_prize = no_win_prize;
        this.no_of_prize = no_of_prize;
        this.prize = prize;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDraw_id() {
        return draw_id;
    }

    public void setDraw_id(String draw_id) {
        this.draw_id = draw_id;
    }

    public String getNo_win_prize() {
        return no_win_prize;
    }

    public void setNo_win_prize(String no_win_prize) {
        this.no_win_prize = no_win_prize;
    }

    public String getNo_of_prize() {
        return no_of_prize;
    }

    public void setNo_of_prize(String no_of_prize) {
        this.no_of_prize = no_of_prize;
    }

    public String getPrize() {
        return prize;
    }

    public void setPrize(String prize) {
        this.prize = prize;
    }

}
