/*
 * Shows service categories either as icon cells or as plain text rows, chosen for the whole list
 * by the middle flag rather than per item.
 */
package cn.brilelix.statecouncil.ui.adapter.service;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.data.model.ServCat;

import java.util.List;

/**
 * Second-level (middle) categories as grid cells, paged first-level items as plain rows.
 */
public class ServiceListFragmentAdapter extends ServiceFragmentAdapter {

    /**
     * When true every row is a grid cell (view type 1); when false every row is a plain text row
     * (view type 0).
     */
    private boolean middle;

    public ServiceListFragmentAdapter(Context context, List<ServCat> list, boolean middle) {
        super(context, list);
        this.middle = middle;
    }

    /**
     * Only changes the flag; holders already created keep their type until the adapter is notified
     * of a change.
     */
    public void setMiddle(boolean middle) {
        this.middle = middle;
    }

    @Override
    public int getItemViewType(int position) {
        return middle ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 reuses the parent's CellHolder and layout; anything else gets BaseAdapter's
        // ViewHolder on the text-row layout.
        if (viewType == 1) {
            return super.onCreateViewHolder(parent, viewType);
        }
        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_text_row));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The parent already filled CellHolder rows, so only plain rows need their title set here;
        // date and icon stay unset.
        if (!(holder instanceof CellHolder)) {
            ((ViewHolder) holder).mTitle.setText(mList.get(position).getTitle());
        }
    }
}
