/*
 * Hosts the information-query article list in the holder layout, always with columnId 0.
 */
package cn.brilelix.statecouncil.ui.fragment.information;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.ui.fragment.ArticleFragment_;
import cn.brilelix.statecouncil.ui.fragment.base.BaseFragment;

import com.brilelix.sun.appconfigure.Constants;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

/**
 * 信息查询: 文章列表 (不缓存)
 */
@EFragment(R.layout.fragment_holder)
public class InformationFragment extends BaseFragment {
    public static String TAG = InformationFragment.class.getName();

    @AfterViews
    void setViews() {
        // replace swaps in a new ArticleFragment every time the views are created, so only one
        // child list is ever attached.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.holder, ArticleFragment_.builder().url(Constants.getInformation).columnId(0).build())
                .commit();
    }
}
