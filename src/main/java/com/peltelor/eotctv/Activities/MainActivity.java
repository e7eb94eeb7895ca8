/*
 * Home screen: sets up the toolbar, a loading spinner and a banner ad, then a two-page ViewPager
 * with a TabLayout on top, and an options menu that opens FavoritePageActivity or About. The
 * spinner and banner are static fields that other classes can reach. Every onCreate overwrites
 * them, so they always refer to the views of the most recently created MainActivity. The spinner
 * is built hidden and is hidden again on each pause.
 */
package com.peltelor.eotctv.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.peltelor.eotctv.Fragments.InternationalFragment;
import com.peltelor.eotctv.Fragments.LiveFragment;
import com.peltelor.eotctv.R;

public class MainActivity extends AppCompatActivity {
    /**
     * Assigned in onCreate, so it is null until the first MainActivity has been created.
     */
    public static CircleProgressBar mPrgLoading;
    public static AdView mAdViewBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mPrgLoading = (CircleProgressBar) findViewById(R.id.prgLoading);
        mPrgLoading.setColorSchemeResources(R.color.colorAccent);
        // Starts hidden; onPause hides it again whenever the screen is left.
        mPrgLoading.setVisibility(View.GONE);

        // Stays gone until InternationalFragment shows it.
        mAdViewBanner = (AdView) findViewById(R.id.adBanner);
        // The ad request starts at once, while the view itself stays hidden.
        mAdViewBanner.loadAd(new AdRequest.Builder().build());

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        // FragmentPagerAdapter calls getItem only for a page that has no fragment in the manager
        // yet, so each getInstance call runs once per page while the manager keeps that fragment.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 is the live tab; every other position, which with a count of 2 can
                // only be 1, is the videos tab.
                if (position == 0) {
                    return LiveFragment.getInstance();
                }
                return InternationalFragment.getInstance("international");
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Titles use the same position mapping as getItem.
                return getString(position == 0 ? R.string.tab_live : R.string.tab_videos);
            }
        });
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Creates one tab per pager page, titled by getPageTitle, and keeps the tab selection and
        // the pager in sync in both directions.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_favorites) {
            startActivity(new Intent(this, FavoritePageActivity.class));
            return true;
        }
        if (id == R.id.action_about) {
            startActivity(new Intent(this, About.class));
            return true;
        }
        // Returning true marks an item as handled; any other item, such as the up button, goes to
        // the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPrgLoading.setVisibility(View.GONE);
    }
}
