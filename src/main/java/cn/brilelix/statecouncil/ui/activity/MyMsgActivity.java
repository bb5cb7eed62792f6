/*
 * Shows the user's messages in two swipeable tabs. Each page is a MyMsgListFragment built with the
 * same userId and its page index. The titles array sets both the number of pages and their tab
 * labels.
 */
package cn.brilelix.statecouncil.ui.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.ui.activity.base.BaseThemeActivity;
import cn.brilelix.statecouncil.ui.fragment.MyMsgListFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 我的留言: 未回复(index 0) / 已回复(index 1)
 */
@EActivity(R.layout.activity_mymsg)
public class MyMsgActivity extends BaseThemeActivity {
    @Extra
    int userId;
    @ViewById
    Toolbar toolbar;
    @ViewById
    TabLayout tabs;
    @ViewById
    ViewPager viewpager;

    @AfterViews
    void setViews() {
        setTitle(R.string.scr_my_msg);
        setToolBar(toolbar);
        // The order matters: position 0 is unreplied and position 1 is replied, and each fragment
        // receives that position as its index.
        final int[] titles = {R.string.scr_unreplied, R.string.scr_replied};
        viewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                // FragmentPagerAdapter calls this only when the page's fragment is not already
                // held by the fragment manager.
                return MyMsgListFragment_.builder().userId(userId).index(i).build();
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int i) {
                return getString(titles[i]);
            }
        });
        // Runs after setAdapter, so the tabs are built from getPageTitle for both pages.
        tabs.setupWithViewPager(viewpager);
    }
}
