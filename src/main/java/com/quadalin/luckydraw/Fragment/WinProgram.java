/*
 * Gives DrawListFragment a fixed path and a UserProgramAdapter of mode 3, the same adapter the
 * other draw tabs use with modes 0, 1 and 2.
 */
package com.quadalin.luckydraw.Fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.quadalin.luckydraw.Adapters.UserProgramAdapter;
import com.quadalin.luckydraw.Models.DrawModel;

import java.util.ArrayList;

/**
 * Draws tab of "prizeiwon": ended draws I won.
 */
public class WinProgram extends DrawListFragment {

    @Override
    String listPath() {
        return "/api/user/winDraw";
    }

    @Override
    RecyclerView.Adapter listAdapter(ArrayList<DrawModel> list) {
        return new UserProgramAdapter(activity, list, 3);
    }
}
