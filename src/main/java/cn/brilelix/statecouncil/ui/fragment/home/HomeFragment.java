/*
 * Home screen: loads the root categories in the background, then builds a ViewPager with one tab
 * per category, with tabs linked to the pager. The categories live in the static
 * RootCategory.selectedCategoryList, which the pager adapter reads on every call. Position 0
 * always shows FixedFragment, and position i shows the article list of category i. The selected
 * tab is kept in the static tagIndex and restored after the pager is built and on every resume.
 */
package cn.brilelix.statecouncil.ui.fragment.home;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.application.App;
import cn.brilelix.statecouncil.data.model.RootCategory;
import cn.brilelix.statecouncil.net.util.NetHelper;
import cn.brilelix.statecouncil.ui.commoninterface.OnPageChangeListenerImpl;
import cn.brilelix.statecouncil.ui.fragment.ArticleFragment_;
import cn.brilelix.statecouncil.ui.fragment.base.BaseFragment;
import cn.brilelix.statecouncil.util.Loger;

import com.brilelix.sun.appconfigure.Constants;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页: 栏目标签 + 分页, 第0页为固定页, 其余为各栏目文章; 页序号即栏目序号
 */
@EFragment(R.layout.fragment_home)
public class HomeFragment extends BaseFragment {
    public static String TAG = HomeFragment.class.getName();
    /**
     * Static, so the last selected tab is kept across recreations of this fragment in the same
     * process.
     */
    public static int tagIndex;

    @ViewById
    TabLayout tabs;
    @ViewById
    ViewPager viewpager;

    @AfterViews
    void setViews() {
        loadCategories();
    }

    @Background
    void loadCategories() {
        String servData = NetHelper.getNoField(Constants.getRootCategory, App.mRetrofit);
        showCategories(servData);
    }

    @UiThread
    void showCategories(String servData) {
        // The response can arrive after the fragment was destroyed; building the pager then would
        // touch views that are gone.
        if (isDestroy) {
            return;
        }
        if (TextUtils.isEmpty(servData)) {
            showToastInUI(getActivity(), getString(R.string.url_error));
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(servData);
            if (!"1".equals(jsonObject.optString("status"))) {
                showToastInUI(getActivity(), getString(R.string.submit_fail));
                return;
            }
            List<RootCategory> list = new Gson().fromJson(jsonObject.optString("data"),
                    new TypeToken<List<RootCategory>>() {
                    }.getType());
            // Cleared only after a successful status, so a failed request keeps the previous
            // categories.
            RootCategory.selectedCategoryList.clear();
            if (list != null) RootCategory.selectedCategoryList.addAll(list);
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
            showToastInUI(getActivity(), getString(R.string.submit_fail));
            return;
        }
        viewpager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                // Category 0 provides only the first tab's title; its URL and id are not used. For
                // example, categories [A, B, C] give three tabs, where A shows FixedFragment and B
                // and C show article lists.
                if (i == 0) {
                    return new FixedFragment_();
                }
                RootCategory cat = RootCategory.selectedCategoryList.get(i);
                return ArticleFragment_.builder().url(cat.getUrl()).columnId(cat.getId()).build();
            }

            @Override
            public int getCount() {
                // The adapter reads the shared static list on every call, so changing it elsewhere
                // changes the pager without a new adapter.
                return RootCategory.selectedCategoryList.size();
            }

            @Override
            public CharSequence getPageTitle(int i) {
                return RootCategory.selectedCategoryList.get(i).getName();
            }
        });
        viewpager.addOnPageChangeListener(new OnPageChangeListenerImpl() {
            @Override
            public void onPageSelected(int position) {
                // Only the selection is recorded; scroll callbacks keep the no-op defaults.
                tagIndex = position;
            }
        });
        tabs.setupWithViewPager(viewpager);
        showTagIndex();
    }

    private void showTagIndex() {
        // Before the categories load the adapter is null and nothing happens; an index beyond the
        // current count is ignored instead of selecting a page that does not exist.
        if (viewpager != null && viewpager.getAdapter() != null
                && tagIndex < viewpager.getAdapter().getCount()) {
            viewpager.setCurrentItem(tagIndex);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the tab selected before the fragment was paused.
        showTagIndex();
    }
}
