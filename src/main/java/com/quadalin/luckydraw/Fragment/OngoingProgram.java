package com.quadalin.luckydraw.Fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.quadalin.luckydraw.Adapters.UserProgramAdapter;
import com.quadalin.luckydraw.Models.DrawModel;

import java.util.ArrayList;

/**
 * Draws tab of "all" (running and upcoming draws of the country, mode 2) and "participating"
 * (draws I joined that have not ended, mode 0).
 */
public class OngoingProgram extends DrawListFragment {

    @Override
    String listPath() {
        if (intent.equals("participating")) {
            return "/api/user/participatingDraw";
        }
        return "/api/user-draw-list/" + intentid;
    }

    @Override
    RecyclerView.Adapter listAdapter(ArrayList<DrawModel> list) {
        if (intent.equals("participating")) {
            return new UserProgramAdapter(activity, list, 0);
        }
        return new UserProgramAdapter(activity, list, 2);
    }
}
