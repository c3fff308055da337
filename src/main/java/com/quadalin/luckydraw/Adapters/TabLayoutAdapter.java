/*
 * Supplies the pages of a tab pager: position 0 creates a ParticipatedProgram fragment and
 * position 1 a ParticipatedReward fragment. The page count comes from the constructor rather than
 * from the cases in getItem, so the two must agree.
 */
package com.quadalin.luckydraw.Adapters;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.quadalin.luckydraw.Fragment.ParticipatedProgram;
import com.quadalin.luckydraw.Fragment.ParticipatedReward;

public class TabLayoutAdapter extends FragmentPagerAdapter {

    Context mContext;
    int mTotalTabs;

    public TabLayoutAdapter(Context mContext, FragmentManager fragmentManager, int mTotalTabs) {
        super(fragmentManager);
        this.mContext = mContext;
        this.mTotalTabs = mTotalTabs;
    }

    @Override
    public Fragment getItem(int position) {
        Log.d("asasas", "" + position);
        // FragmentPagerAdapter calls this when it needs a fragment for a position it has not yet
        // created; positions other than 0 and 1 get null.
        switch (position) {
            case 0:
                return new ParticipatedProgram();
            case 1:
                return new ParticipatedReward();


        }
        return null;
    }

    // it is may return our tab count number
    @Override
    public int getCount() {
        return mTotalTabs;
    }
}
