/*
 * Fills a grid of service categories, one cell per ServCat showing its optional drawable icon and
 * its title. Binding only acts on CellHolder, so subclasses can create other holder types for some
 * rows and let this class skip them.
 */
package cn.brilelix.statecouncil.ui.adapter.service;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.data.model.ServCat;
import cn.brilelix.statecouncil.ui.adapter.base.BaseAdapter;

import java.util.List;

/**
 * Service grid: each cell shows the category icon and title.
 */
public class ServiceFragmentAdapter extends BaseAdapter<ServCat> {

    public ServiceFragmentAdapter(Context context, List<ServCat> list) {
        super(context, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CellHolder(inflateViewLayout(parent, R.layout.adapter_service_moreinfo_detail));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The instanceof guard lets ServiceListFragmentAdapter call this method for its plain rows
        // without a ClassCastException.
        if (holder instanceof CellHolder) {
            ServCat servCat = mList.get(position);
            CellHolder cellHolder = (CellHolder) holder;
            // imgRes为0时不显示图标
            if (servCat.getImgRes() != 0) {
                // Visibility is set in both branches because cells are recycled; GONE rather than
                // INVISIBLE lets the title take the icon's space.
                cellHolder.icon.setVisibility(View.VISIBLE);
                cellHolder.icon.setImageResource(servCat.getImgRes());
            } else {
                cellHolder.icon.setVisibility(View.GONE);
            }
            cellHolder.name.setText(servCat.getTitle());
        }
    }

    /**
     * Looks up the icon and name views once per cell, so binding does no view lookups.
     */
    class CellHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;

        CellHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.icon);
            name = (TextView) view.findViewById(R.id.name);
        }
    }
}
