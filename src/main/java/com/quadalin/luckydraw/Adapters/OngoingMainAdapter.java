/*
 * Supplies the fragments for a tab pager: page 0 is OngoingProgram and page 1 is OngoingReward,
 * and the page count comes from the constructor.
 */
package com.quadalin.luckydraw.Adapters;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.quadalin.luckydraw.Fragment.OngoingProgram;
import com.quadalin.luckydraw.Fragment.OngoingReward;

public class OngoingMainAdapter extends FragmentPagerAdapter {

    Context mContext;
    int mTotalTabs;

    public OngoingMainAdapter(Context mContext, FragmentManager fragmentManager, int mTotalTabs) {
        super(fragmentManager);
        this.mContext = mContext;
        this.mTotalTabs = mTotalTabs;
    }

    // this is for fragment tabs
    @Override
    public Fragment getItem(int position) {
        Log.d("asasas", "" + position);
        // Any position other than 0 or 1 returns null, so mTotalTabs must be at most 2.
        switch (position) {
            case 0:
                return new OngoingProgram();
            case 1:
                return new OngoingReward();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mTotalTabs;
    }
}
