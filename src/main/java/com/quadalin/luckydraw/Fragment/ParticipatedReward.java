/*
 * Fills both hooks of DrawListFragment with constants, a fixed path and a
 * UserParticipatedRewardAdapter, so the result does not depend on the activity's intent or
 * intentid extras.
 */
package com.quadalin.luckydraw.Fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.quadalin.luckydraw.Adapters.UserParticipatedRewardAdapter;
import com.quadalin.luckydraw.Models.DrawModel;

import java.util.ArrayList;

/**
 * Rewards tab of "participated": ended rewards I joined.
 */
public class ParticipatedReward extends DrawListFragment {

    @Override
    String listPath() {
        return "/api/user/participatedReward";
    }

    @Override
    RecyclerView.Adapter listAdapter(ArrayList<DrawModel> list) {
        return new UserParticipatedRewardAdapter(activity, list);
    }
}
