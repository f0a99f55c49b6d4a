/*
 * Shows two tabs, unaudited and audited reagent use, each backed by a fragment in a ViewPager.
 * onCreate hides the action bar, colours the status bar, finds the views, fills the title, tab and
 * fragment lists, then hands them to the pager adapter and the tab layout. Listeners keep the tab
 * layout and the pager in step in both directions, and the back row finishes the screen.
 */
package com.meldenia.manager.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.ActivityUtils;
import com.meldenia.base.model.TabModel;
import com.meldenia.manager.R;
import com.meldenia.manager.fragment.ReagentAuditFragment;
import com.meldenia.manager.fragment.UnReagentAuditFragment;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.gyf.immersionbar.ImmersionBar;
import com.pgyersdk.feedback.PgyerFeedbackManager;

import java.util.ArrayList;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * 试剂取用管理：未审核 / 已审核
 */

@Route(path = "/manager/AccessManagerActivity")
public class AccessManagerActivity extends SupportActivity
{
    private LinearLayout mBack;
    private ViewPager mViewPager;
    private CommonTabLayout mTabLayout;
    /**
     * The three lists are filled once in onCreate and share positions: index 0 is the unaudited
     * page and index 1 the audited one.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ArrayList<CustomTabEntity> mTabModels = new ArrayList<>();
    private ArrayList<String> mTitles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_access_manager);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.hide();
        }

        // 状态栏颜色
        ImmersionBar.with(this)
                .statusBarColor(com.meldenia.base.R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .init();

        // initViews must run first, since every later step uses the views it finds.
        initViews();

        initTabModels();

        // Both lists must be filled before setAdapter and setTabData below, because the adapter
        // and the tab layout read them by position.
        initFragments();

        mViewPager.setAdapter(new PagerAdapter(getSupportFragmentManager()));

        mTabLayout.setTabData(mTabModels);

        mTabLayout.setOnTabSelectListener(new OnTabSelectListener()
        {
            @Override
            public void onTabSelect(int position)
            {
                // A tab tap moves the pager; the pager then reports onPageSelected, which sets the
                // same tab again.
                mTabLayout.setCurrentTab(position);
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position)
            {

            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                // A swipe on the pager moves the tab indicator to match.
                mTabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });

        // Opens on position 0, the unaudited list.
        mViewPager.setCurrentItem(0);

        mBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ActivityUtils.finishActivity(AccessManagerActivity.this);
            }
        });

        new PgyerFeedbackManager.PgyerFeedbackBuilder()
                .builder()
                .register();
    }

    /**
     * getItem returns the fragments built in initFragments rather than creating new ones, and
     * getCount comes from mFragments, so mTitles needs an entry for each fragment or getPageTitle
     * throws IndexOutOfBoundsException.
     */
    private class PagerAdapter extends FragmentPagerAdapter
    {
        public PagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            return mFragments.get(position);
        }

        @Override
        public int getCount()
        {
            return mFragments.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position)
        {
            return mTitles.get(position);
        }
    }

    private void initFragments()
    {
        mFragments.add(UnReagentAuditFragment.newInstance());
        mFragments.add(ReagentAuditFragment.newInstance());
    }

    /**
     * Each title from the string resources becomes one TabModel, so tab i carries the same text as
     * the title of page i.
     */
    private void initTabModels()
    {
        mTitles.add(getString(R.string.un_audit));
        mTitles.add(getString(R.string.audit));

        for (int i = 0; i < mTitles.size(); i++)
        {
            mTabModels.add(new TabModel(mTitles.get(i)));
        }
    }

    private void initViews()
    {
        // Runs after setContentView; before it, these lookups would return null.
        mBack = findViewById(R.id.id_ll_activity_access_manager_back);
        mViewPager = findViewById(R.id.id_vp_activity_access_manager);
        mTabLayout = findViewById(R.id.id_tl_activity_access_manager);
    }
}
