/*
 * Holds three text values for one prize entry, set together at construction and changed later only
 * through the paired setters. Nothing is parsed or checked, so values that look numeric stay
 * strings.
 */
package com.quadalin.luckydraw.Models;

public class AddPrizeModel {
    String no_win_prize,no_of_prize,prize;

    /**
     * This is the only constructor, so every instance starts with all three values supplied by the
     * caller, null included.
     */
    public AddPrizeModel(String no_win_prize, String no_of_prize, String prize) {
        this.no_win_prize = no_win_prize;
        this.no_of_prize = no_of_prize;
        this.prize = prize;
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
