/*
 * Hosts the article list for its section in the holder layout, always with columnId 0.
 */
package cn.brilelix.statecouncil.ui.fragment.gojiaoqu;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.ui.fragment.ArticleFragment_;
import cn.brilelix.statecouncil.ui.fragment.base.BaseFragment;

import com.brilelix.sun.appconfigure.Constants;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

/**
 * 去郊区: 文章列表 (不缓存)
 */
@EFragment(R.layout.fragment_holder)
public class GoJiaoquFragment extends BaseFragment {
    public static String TAG = GoJiaoquFragment.class.getName();

    @AfterViews
    void setViews() {
        // replace runs every time the views are created, so a recreated view gets a new child
        // ArticleFragment rather than adding a second one.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.holder, ArticleFragment_.builder().url(Constants.goJiaoqu).columnId(0).build())
                .commit();
    }
}
