/*
 * Feeds a two-page tab pager: position 0 builds a WinProgram fragment and position 1 a WinReward
 * fragment. The page count comes from the constructor.
 */
package com.quadalin.luckydraw.Adapters;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.quadalin.luckydraw.Fragment.WinProgram;
import com.quadalin.luckydraw.Fragment.WinReward;

public class WinTabLayoutAdapter extends FragmentPagerAdapter {
    Context mContext;
    int mTotalTabs;

    public WinTabLayoutAdapter(Context context, FragmentManager fm, int totalTabs) {
        super(fm);
        mContext = context;
        mTotalTabs = totalTabs;
    }

    @Override
    public Fragment getItem(int position) {
        Log.d("asasas",""+position);
        // Returns a new fragment on each call. Positions other than 0 and 1 return null, so
        // totalTabs must not exceed 2.
        switch (position) {
            case 0:
                return new WinProgram();
            case 1:
                return new WinReward();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mTotalTabs;
    }
}
