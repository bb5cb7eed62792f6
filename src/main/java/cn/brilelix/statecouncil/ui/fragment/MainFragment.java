/*
 * Hosts the bottom tab bar and swaps which child fragment is visible in the content frame. Each
 * tab change opens one transaction on the child FragmentManager and looks up every tab fragment by
 * its tag. It hides all fragments that exist, then shows the chosen one or adds a new instance
 * under its tag, and commits. Existing fragments are shown again rather than recreated, so a tab
 * keeps its state when the user switches away and back. A tab whose endpoint does not begin with
 * the compared mobile prefix gets a web fragment that loads that endpoint instead of a native
 * screen.
 */
package cn.brilelix.statecouncil.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.ui.fragment.base.BaseFragment;
import cn.brilelix.statecouncil.ui.fragment.gojiaoqu.GoJiaoquFragment;
import cn.brilelix.statecouncil.ui.fragment.gojiaoqu.GoJiaoquFragment_;
import cn.brilelix.statecouncil.ui.fragment.home.HomeFragment;
import cn.brilelix.statecouncil.ui.fragment.home.HomeFragment_;
import cn.brilelix.statecouncil.ui.fragment.information.InformationFragment;
import cn.brilelix.statecouncil.ui.fragment.information.InformationFragment_;
import cn.brilelix.statecouncil.ui.fragment.interaction.InteractionFragment;
import cn.brilelix.statecouncil.ui.fragment.interaction.InteractionFragment_;
import cn.brilelix.statecouncil.ui.fragment.service.ServiceFragment;
import cn.brilelix.statecouncil.ui.fragment.service.ServiceFragmentMoreInfo;
import cn.brilelix.statecouncil.ui.fragment.service.ServiceFragmentMoreInfo_;
import cn.brilelix.statecouncil.ui.view.MyTabView;
import cn.brilelix.statecouncil.util.Loger;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_main)
public class MainFragment extends BaseFragment {
    public static String TAG = MainFragment.class.getName();
    @ViewById
    MyTabView tabview;

    @ViewById
    FrameLayout content;

    /**
     * Child fragment manager, so the tab fragments belong to this fragment rather than to the
     * activity.
     */
    private FragmentManager mManager;

    @AfterViews
    void setViews() {
        mManager = getChildFragmentManager();
        tabview.setOnCheckedChangeListener(new MyTabView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(int _Id) {
                FragmentTransaction transaction = mManager.beginTransaction();
                // The lookups run on every change because a tab's fragment is added only the first
                // time that tab is picked. A null result means the tab has not been opened yet.
                Fragment homeFragment = mManager.findFragmentByTag(HomeFragment.TAG);
                Fragment interactionFragment = mManager.findFragmentByTag(InteractionFragment.TAG);
                Fragment serviceFragment = mManager.findFragmentByTag(ServiceFragmentMoreInfo.TAG);
                Fragment informationFragment = mManager.findFragmentByTag(InformationFragment.TAG);
                Fragment goJiaoquFragment = mManager.findFragmentByTag(GoJiaoquFragment.TAG);
                // Hiding every existing tab first means that only the fragment shown or added
                // below ends up visible.
                hideFragment(transaction, homeFragment, interactionFragment,
                        serviceFragment, informationFragment, goJiaoquFragment);
                switch (_Id) {
                    case R.id.homeTab:
                        // The endpoint is compared with the mobile prefix. A match uses the native
                        // home screen; any other endpoint gets a web fragment built for that
                        // address.
                        if ("http://www.county.example/mobile/getConfigList?siteId=4697360&nav=2".startsWith("http://www.county.example/mobile")) {
                            showFragment(transaction, homeFragment, new HomeFragment_(), HomeFragment.TAG);
                        } else {
                            showFragment(transaction, homeFragment, getWebFragment("http://www.county.example/mobile/getConfigList?siteId=4697360&nav=2"), HomeFragment.TAG);
                        }
                        break;
                    case R.id.connectTab:
                        // Same prefix rule as the home tab, choosing between the native
                        // interaction screen and a web fragment.
                        if ("http://www.county.example/mobile/getInteractionConfigListCZ?siteId=4697360&orderType=2&isReply=0".startsWith("http://www.county.example/mobile")) {
                            showFragment(transaction, interactionFragment, new InteractionFragment_(), InteractionFragment.TAG);
                        } else {
                            showFragment(transaction, interactionFragment, getWebFragment("http://www.county.example/mobile/getInteractionConfigListCZ?siteId=4697360&orderType=2&isReply=0"), InteractionFragment.TAG);
                        }
                        break;
                    case R.id.serviceTab:
                        // Same prefix rule, choosing between the native service screen and a web
                        // fragment.
                        if ("http://www.county.example/mobile/getOnlineWorkConfigList?siteId=4697360".startsWith("http://www.county.example/mobile")) {
                            showFragment(transaction, serviceFragment, new ServiceFragmentMoreInfo_(), ServiceFragmentMoreInfo.TAG);
                        } else {
                            showFragment(transaction, serviceFragment, getWebFragment("http://www.county.example/mobile/getOnlineWorkConfigList?siteId=4697360"), ServiceFragment.TAG);
                        }
                        break;
                    case R.id.informationTab:
                        // The information tab has no endpoint check and always uses the native
                        // screen.
                        showFragment(transaction, informationFragment, new InformationFragment_(), InformationFragment.TAG);
                        break;
                    case R.id.goJiaoQuTab:
                        // This endpoint's host differs from the compared prefix, so the web
                        // fragment branch runs and loads the endpoint in a WebviewFragment.
                        if ("http://www.district.example/mobile/getMobileInfoList?siteId=4697360&columnId=3900639".startsWith("http://www.county.example/mobile")) {
                            showFragment(transaction, goJiaoquFragment, new GoJiaoquFragment_(), GoJiaoquFragment.TAG);
                        } else {
                            showFragment(transaction, goJiaoquFragment, getWebFragment("http://www.district.example/mobile/getMobileInfoList?siteId=4697360&columnId=3900639"), GoJiaoquFragment.TAG);
                        }
                        break;
                }
                // All hides and the show or add for this change are applied together in a single
                // commit.
                transaction.commit();
            }
        });
        // Called after the listener is registered, so that this initial home selection can reach
        // the handler above.
        tabview.setOnChecked(R.id.homeTab);
    }

    /**
     * Builds a WebviewFragment_ with the address under the _url key and a fixed marker string
     * under the _date key.
     */
    private Fragment getWebFragment(String url) {
        Fragment newInstance = new WebviewFragment_();
        Bundle bundle = new Bundle();
        bundle.putString("_url", url);
        bundle.putString("_date", "CancelFavourit");
        Loger.d(bundle);
        newInstance.setArguments(bundle);
        return newInstance;
    }


    /**
     * Null entries are skipped because tabs that were never opened have no fragment yet.
     */
    private void hideFragment(FragmentTransaction ft, Fragment... fragments) {
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                ft.hide(fragment);
            }
        }
    }

    /**
     * 显示Fragment，找到即显示，没有就addfragment显示
     *
     * @param ft
     * @param fragment
     * @param bFragment
     * @param tag
     */
    private void showFragment(FragmentTransaction ft,
                              Fragment fragment, Fragment bFragment, String tag) {

        // bFragment is used only when no fragment with the tag exists. Callers build a fresh
        // instance on every call, and it is simply not used once the tab already has one.
        if (fragment == null) {
            ft.add(R.id.content, bFragment, tag);

        } else {
            ft.show(fragment);
        }
    }

}
