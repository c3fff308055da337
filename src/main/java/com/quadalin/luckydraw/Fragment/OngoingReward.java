package com.quadalin.luckydraw.Fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.quadalin.luckydraw.Adapters.AvailableeeeeeRewardAdapter;
import com.quadalin.luckydraw.Adapters.OngoingRewardAdapter;
import com.quadalin.luckydraw.Models.DrawModel;

import java.util.ArrayList;

/**
 * Rewards tab of "all" (rewards of the country not yet ended) and "participating" (rewards I
 * joined that have not ended).
 */
public class OngoingReward extends DrawListFragment {

    @Override
    String listPath() {
        if (intent.equals("participating")) {
            return "/api/user/participatingReward";
        }
        return "/api/user-reward-list/" + intentid;
    }

    @Override
    RecyclerView.Adapter listAdapter(ArrayList<DrawModel> list) {
        if (intent.equals("participating")) {
            return new AvailableeeeeeRewardAdapter(activity, list);
        }
        return new OngoingRewardAdapter(activity, list);
    }
}
