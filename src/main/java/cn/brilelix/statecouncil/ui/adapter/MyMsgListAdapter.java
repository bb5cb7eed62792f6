/*
 * Binds messages to the plain text-row layout, filling only the title and date of BaseAdapter's
 * ViewHolder.
 */
package cn.brilelix.statecouncil.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.data.model.Message;
import cn.brilelix.statecouncil.ui.adapter.base.BaseAdapter;

import java.util.List;

public class MyMsgListAdapter extends BaseAdapter<Message> {

    public MyMsgListAdapter(Context context, List<Message> list) {
        super(context, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_text_row));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        Message message = mList.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.mTitle.setText(message.getTitle());
        // The date is shown exactly as received, unlike the article adapters, which cut it at the
        // first space; the icon view is never touched here.
        viewHolder.mDate.setText(message.getDate());
    }
}
