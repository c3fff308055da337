/*
 * Groups one prize row for a draw with the people who won it. It holds string values that identify
 * the prize and the draw, a parallel set of e_-prefixed prize values, two Integer fields (pcheck
 * and echeck) and a list of PosterWinnerModel entries. Instances are built either empty or through
 * the fourteen-argument constructor. On the empty path the winner list is a fresh empty ArrayList;
 * otherwise it is whatever list reference the caller supplies.
 */
package com.quadalin.luckydraw.Models;

import java.util.ArrayList;

public class PrizeModel {
    String priseId,draw_id,no_win_prize,no_of_prize,prize,winnner_no;
    String items,reward_id;
    String e_no_win_prize,e_no_of_prize,e_prize;
    /**
     * These are boxed Integer fields, so both start null. Unboxing a null into an int, as in int p
     * = getPcheck();, throws NullPointerException.
     */
    private Integer pcheck,echeck;

    public Integer getEcheck() {
        return echeck;
    }

    public void setEcheck(Integer echeck) {
        this.echeck = echeck;
    }

    /**
     * The empty-constructor path keeps this fresh empty list, so getWinnerlist() returns non-null
     * there. The full constructor and setWinnerlist replace it with the caller's reference, null
     * included.
     */
    ArrayList<PosterWinnerModel> winnerlist=new ArrayList<>();

    public PrizeModel() {
    }

    /**
     * Argument order does not follow the fields: winnerlist sits between winnner_no and items, and
     * echeck is taken before pcheck. That is the reverse of UserWinnerModel's constructor, so
     * swapping the two Integer arguments compiles but puts each value in the wrong field.
     */
    public PrizeModel(String priseId, String draw_id, String no_win_prize, String no_of_prize, String prize, String winnner_no, ArrayList<PosterWinnerModel> winnerlist,String items,String reward_id, String e_no_win_prize, String e_no_of_prize, String e_prize, Integer echeck, Integer pcheck) {
        this.priseId = priseId;
        this.draw_id = draw_id;
        this.no_win_prize = no_win_prize;
        this.no_of_prize = no_of_prize;
        this.prize = prize;
        this.winnner_no = winnner_no;
        this.items = items;
        this.winnerlist = winnerlist;
        this.reward_id = reward_id;

        this.e_no_win_prize = e_no_win_prize;
        this.e_no_of_prize = e_no_of_prize;
        this.e_prize = e_prize;

        this.pcheck = pcheck;
        this.echeck = echeck;
    }

    public String getItems() {
        return items;
    }

    public void setItems(String items) {
        this.items = items;
    }

    public String getPriseId() {
        return priseId;
    }

    public void setPriseId(String priseId) {
        this.priseId = priseId;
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

    /**
     * Returns the stored list itself, so adding or removing winners through the result changes
     * this model's list directly.
     */
    public ArrayList<PosterWinnerModel> getWinnerlist() {
        return winnerlist;
    }

    public void setWinnerlist(ArrayList<PosterWinnerModel> winnerlist) {
        this.winnerlist = winnerlist;
    }

    public String getWinnner_no() {
        return winnner_no;
    }

    public void setWinnner_no(String winnner_no) {
        this.winnner_no = winnner_no;
    }

    public String getReward_id() {
        return reward_id;
    }

    public void setReward_id(String reward_id) {
        this.reward_id = reward_id;
    }

    public String getE_no_win_prize() {
        return e_no_win_prize;
    }

    public void setE_no_win_prize(String e_no_win_prize) {
        this.e_no_win_prize = e_no_win_prize;
    }

    public String getE_no_of_prize() {
        return e_no_of_prize;
    }

    public void setE_no_of_prize(String e_no_of_prize) {
        this.e_no_of_prize = e_no_of_prize;
    }

    public String getE_prize() {
        return e_prize;
    }

    public void setE_prize(String e_prize) {
        this.e_prize = e_prize;
    }

    public Integer getPcheck() {
        return pcheck;
    }

    public void setPcheck(Integer pcheck) {
        this.pcheck = pcheck;
    }
}
