/*
 * Hosts one column's article list. It reads the title, url and id extras and hands url and id to
 * ArticleFragment, with id passed as the column id.
 */
package cn.brilelix.statecouncil.ui.activity;

import android.support.v7.widget.Toolbar;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.ui.activity.base.BaseThemeActivity;
import cn.brilelix.statecouncil.ui.fragment.ArticleFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 栏目文章列表
 */
@EActivity(R.layout.activity_holder)
public class ArticleListActivity extends BaseThemeActivity {
    @Extra
    String title;
    @Extra
    String url;
    @Extra
    int id;
    @ViewById
    Toolbar toolbar;

    @AfterViews
    void setViews() {
        setTitle(title);
        setToolBar(toolbar);
        // replace swaps out any fragment already in the holder view, so only one article list sits
        // there.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.holder, ArticleFragment_.builder().url(url).columnId(id).build())
                .commit();
    }
}
