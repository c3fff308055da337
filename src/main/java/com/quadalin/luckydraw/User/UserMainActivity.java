package com.quadalin.luckydraw.User;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.quadalin.luckydraw.Adapters.OngoingMainAdapter;
import com.quadalin.luckydraw.Adapters.TabLayoutAdapter;
import com.quadalin.luckydraw.Adapters.WinTabLayoutAdapter;
import com.quadalin.luckydraw.R;

/**
 * Two tabs, draws and rewards, for one listing chosen by the extra "intent": "all" (also when
 * absent) and "participating" use OngoingMainAdapter, "participated" TabLayoutAdapter, "prizeiwon"
 * WinTabLayoutAdapter. The fragments read "intent" and "intentid" from this activity's intent.
 */
public class UserMainActivity extends AppCompatActivity {

    Activity activity;
    String intent;
    TextView tvtitle;
    TabLayout tablayout;
    ViewPager viewpager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_main);

        Initializable();

        FragmentPagerAdapter adapter;
        if (intent.equals("participated")) {
            tvtitle.setText(R.string.participated_draws);
            adapter = new TabLayoutAdapter(this, getSupportFragmentManager(), 2);
        } else if (intent.equals("prizeiwon")) {
            tvtitle.setText(R.string.prize_i_won);
            adapter = new WinTabLayoutAdapter(this, getSupportFragmentManager(), 2);
        } else if (intent.equals("participating")) {
            tvtitle.setText(R.string.participating_draws);
            adapter = new OngoingMainAdapter(this, getSupportFragmentManager(), 2);
        } else {
            tvtitle.setText(R.string.all_draws);
            adapter = new OngoingMainAdapter(this, getSupportFragmentManager(), 2);
        }

        // The pager adapters give no page titles, so the tabs are added here and kept in step
        // with the pager both ways.
        tablayout.addTab(tablayout.newTab().setText(R.string.tab_draws));
        tablayout.addTab(tablayout.newTab().setText(R.string.tab_rewards));
        viewpager.setAdapter(adapter);
        viewpager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tablayout));
        tablayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewpager));
    }

    private void Initializable() {
        activity = this;
        intent = getIntent().getStringExtra("intent");
        if (intent == null) {
            intent = "all";
        }

        tvtitle = findViewById(R.id.tvtitle);
        tablayout = findViewById(R.id.tablayout);
        viewpager = findViewById(R.id.viewpager);
    }

    @Override
    public void onBackPressed() {
        // The home finished itself when it opened this screen, so back returns to a fresh home.
        Intent i = new Intent(activity, AllOptionUserListActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }
}
