/*
 * Chooses the row layout for each article from its showType string and fills the chosen holder
 * from the article. getItemViewType maps the string to an enum ordinal, onCreateViewHolder maps
 * that ordinal to a layout, and onBindViewHolder tells the holders apart by class. The list is
 * held untyped by BaseAdapter, so every access casts to Article.
 */
package cn.brilelix.statecouncil.ui.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.data.model.Article;

import java.util.List;

/**
 * Article rows; the view type comes from the article's showType.
 */
public class BaseArticleAdapter extends BaseAdapter {

    /**
     * View types are these constants' ordinals, so reordering them changes the ids that
     * getItemViewType and onCreateViewHolder compare.
     */
    protected enum ITEM_TYPE {
        TYPE_HEAD,
        TYPE_BOTH,
        TYPE_TITLE,
        TYPE_VERTICAL,
        TYPE_NORMAL
    }

    public BaseArticleAdapter(Context context, List<Article> list) {
        super(context, list);
    }

    @Override
    public int getItemViewType(int position) {
        // Constant-first equals makes a null or unknown showType fall through to TYPE_NORMAL; for
        // example, "vertical" gives ordinal 3.
        String showType = ((Article) mList.get(position)).getShowType();
        if ("head".equals(showType)) return ITEM_TYPE.TYPE_HEAD.ordinal();
        if ("both".equals(showType)) return ITEM_TYPE.TYPE_BOTH.ordinal();
        if ("title".equals(showType)) return ITEM_TYPE.TYPE_TITLE.ordinal();
        if ("vertical".equals(showType)) return ITEM_TYPE.TYPE_VERTICAL.ordinal();
        return ITEM_TYPE.TYPE_NORMAL.ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE.TYPE_TITLE.ordinal()) {
            return new ViewHolderTitle(inflateViewLayout(parent, R.layout.adapter_article_title));
        } else if (viewType == ITEM_TYPE.TYPE_VERTICAL.ordinal()) {
            return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_article_vertical));
        }
        // TYPE_HEAD, TYPE_BOTH and TYPE_NORMAL all end up here with the standard article layout;
        // they differ only in view type id.
        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_article));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        Article article = (Article) mList.get(position);
        // ViewHolderTitle is tested first because it is a separate holder class that only has a
        // title; its more view is left for callers to wire up.
        if (holder instanceof ViewHolderTitle) {
            ((ViewHolderTitle) holder).mTitle.setText(article.getName());
        } else if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.mTitle.setText(article.getName());
            String date = article.getDate();
            // Cuts the date at the first space, showing only the date part; null or empty gives
            // blank text.
            viewHolder.mDate.setText(!TextUtils.isEmpty(date) ? date.split(" ")[0] : "");
            String img = article.getImg();
            // Both branches set visibility so a recycled holder never keeps the previous article's
            // icon state.
            if (!TextUtils.isEmpty(img)) {
                viewHolder.mIcon.setVisibility(View.VISIBLE);
                showPic(img, viewHolder.mIcon);
            } else {
                viewHolder.mIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holder for section-title rows; the more view is exposed through getMore so the owner can
     * attach a click handler.
     */
    public class ViewHolderTitle extends RecyclerView.ViewHolder {
        TextView mTitle;
        View more;

        public ViewHolderTitle(View mView) {
            super(mView);
            mTitle = (TextView) mView.findViewById(R.id.title);
            more = mView.findViewById(R.id.more);
        }

        public View getMore() {
            return more;
        }
    }
}
