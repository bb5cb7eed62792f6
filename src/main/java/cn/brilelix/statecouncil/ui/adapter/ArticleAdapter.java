/*
 * Subclass that adds nothing to BaseArticleAdapter, so article rows choose their layout from each
 * article's showType.
 */
package cn.brilelix.statecouncil.ui.adapter;

import android.content.Context;

import cn.brilelix.statecouncil.data.model.Article;
import cn.brilelix.statecouncil.ui.adapter.base.BaseArticleAdapter;

import java.util.List;

public class ArticleAdapter extends BaseArticleAdapter {

    public ArticleAdapter(Context context, List<Article> list) {
        super(context, list);
    }
}
