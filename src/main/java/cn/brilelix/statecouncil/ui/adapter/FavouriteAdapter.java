/*
 * Lists favourites as article-style rows: title, the date trimmed to its first word, and an
 * optional thumbnail. The row data comes from the list held by BaseAdapter, and the ViewHolder
 * with mTitle, mDate and mIcon also comes from BaseAdapter.
 */
package cn.brilelix.statecouncil.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.data.model.Favourite;
import cn.brilelix.statecouncil.ui.adapter.base.BaseAdapter;

import java.util.List;

public class FavouriteAdapter extends BaseAdapter<Favourite> {

    public FavouriteAdapter(Context context, List<Favourite> list) {
        super(context, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_article));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        Favourite favourite = mList.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.mTitle.setText(favourite.getTitle());
        String date = favourite.getDate();
        // Keeps only the text before the first space, so a date followed by a time shows just the
        // date part; a value with no space is shown whole, and null or empty shows blank.
        viewHolder.mDate.setText(!TextUtils.isEmpty(date) ? date.split(" ")[0] : "");
        // Visibility is set in both branches because holders are recycled; a row without an image
        // must hide an icon left visible by an earlier row.
        if (!TextUtils.isEmpty(favourite.getImg())) {
            viewHolder.mIcon.setVisibility(View.VISIBLE);
            showPic(favourite.getImg(), viewHolder.mIcon);
        } else {
            viewHolder.mIcon.setVisibility(View.GONE);
        }
    }
}
