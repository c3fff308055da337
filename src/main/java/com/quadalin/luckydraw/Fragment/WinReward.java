/*
 * Gives DrawListFragment a fixed path and a WinRewardAdapter; neither depends on the activity's
 * extras, so intent and intentid play no part here.
 */
package com.quadalin.luckydraw.Fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.quadalin.luckydraw.Adapters.WinRewardAdapter;
import com.quadalin.luckydraw.Models.DrawModel;

import java.util.ArrayList;

/**
 * Rewards tab of "prizeiwon": ended rewards I won.
 */
public class WinReward extends DrawListFragment {

    @Override
    String listPath() {
        return "/api/user/winReward";
    }

    @Override
    RecyclerView.Adapter listAdapter(ArrayList<DrawModel> list) {
        return new WinRewardAdapter(activity, list);
    }
}
