/*
 * Shows three audit-status lists as pages of a ViewPager, with a CommonTabLayout above it kept in
 * step both ways: a tab tap moves the pager, and a swipe moves the tab. onCreate fills the
 * parallel title, tab-entity and fragment lists before the adapter and tab data read them, so that
 * order must hold. The search icon only shows a not-implemented toast, and the Pgyer feedback
 * manager is registered on creation.
 */
package com.meldenia.user.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.meldenia.base.model.TabModel;
import com.meldenia.user.R;
import com.meldenia.user.fragment.NoPassAuditFragment;
import com.meldenia.user.fragment.PassAuditFragment;
import com.meldenia.user.fragment.UnPassAuditFragment;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.gyf.immersionbar.ImmersionBar;
import com.pgyersdk.feedback.PgyerFeedbackManager;

import java.util.ArrayList;

import me.yokeyword.fragmentation.SupportActivity;

@Route(path = "/user/MyAccessActivity")
public class MyAccessActivity extends SupportActivity {

    /**
     * These three lists are parallel by position, so a page's fragment, title and tab entity share
     * one index; adding a page means adding to all three.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ArrayList<CustomTabEntity> mTabModels = new ArrayList<>();
    private ArrayList<String> mTitles = new ArrayList<>();

    private ViewPager mViewPager;
    private CommonTabLayout mTabLayout;

    private LinearLayout mBack;

    private ImageView mSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_access);

        // This activity extends SupportActivity rather than BaseActivity, so it hides the support
        // action bar itself when one exists.
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.hide();
        }

        ImmersionBar.with(this)
                .statusBarColor(com.meldenia.base.R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .init();

        initViews();
        initTabModels();
        initFragments();

        // The adapter reads mFragments and mTitles, so initTabModels and initFragments must run
        // before this line.
        mViewPager.setAdapter(new PagerAdapter(getSupportFragmentManager()));

        mTabLayout.setTabData(mTabModels);
        // Tab taps drive the pager here, and the page listener below drives the tab back on
        // swipes, keeping both on the same index.
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mTabLayout.setCurrentTab(position);
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mTabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mViewPager.setCurrentItem(0);
        // A limit of 3 exceeds the two neighbouring pages of this three-page pager, so every page
        // stays loaded and switching tabs does not rebuild fragment views.
        mViewPager.setOffscreenPageLimit(3);

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.finishActivity(MyAccessActivity.this);
            }
        });

        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search icon has no behaviour beyond this toast.
                ToastUtils.showLong(R.string.not_implemation);
            }
        });

        // Registers the Pgyer feedback manager with the builder's default settings for this
        // screen.
        new PgyerFeedbackManager.PgyerFeedbackBuilder()
                .builder()
                .register();
    }

    private void initFragments() {
        mFragments.add(UnPassAuditFragment.newInstance());
        mFragments.add(PassAuditFragment.newInstance());
        mFragments.add(NoPassAuditFragment.newInstance());
    }

    private void initTabModels() {
        mTitles.add(getString(R.string.un_audit));
        mTitles.add(getString(R.string.pass));
        mTitles.add(getString(R.string.no_pass));

        // Each title is wrapped in a TabModel because CommonTabLayout takes CustomTabEntity items;
        // the result is one tab per title.
        for (int i = 0; i < mTitles.size(); i ++) {
            mTabModels.add(new TabModel(mTitles.get(i)));
        }
    }

    private void initViews() {
        mBack = findViewById(R.id.id_ll_activity_my_access_back);
        mViewPager = findViewById(R.id.id_vp_activity_my_access);
        mTabLayout = findViewById(R.id.id_tl_activity_my_access);
        mSearch = findViewById(R.id.id_iv_activity_access_search);
    }

    /**
     * getItem is only called when the FragmentManager has no fragment for a page yet, and it
     * returns the prebuilt instance at that index from mFragments.
     */
    private class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from the same index as the fragments, so the two lists must stay in the
            // same order.
            return mTitles.get(position);
        }
    }
}
