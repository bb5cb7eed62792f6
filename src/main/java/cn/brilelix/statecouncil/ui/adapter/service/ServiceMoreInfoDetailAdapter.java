/*
 * Lists service detail entries as rows with an optional icon and a title. Each row gets the base
 * class's whole-row click, which passes the entry to the listener given to the constructor. Every
 * list item must be a MobileNetWorkVOsBean, because binding casts each item to that type.
 */
package cn.brilelix.statecouncil.ui.adapter.service;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.data.model.ServMoreInfo;
import cn.brilelix.statecouncil.ui.adapter.base.BaseAdapter;

import com.bilibili.magicasakura.widgets.TintImageView;

import java.util.List;

public class ServiceMoreInfoDetailAdapter extends BaseAdapter {
    private int textBgId;

    public ServiceMoreInfoDetailAdapter(Context context, AdapterItemClickListen adapterItemClickListen, List<ServMoreInfo.MobileNetWorkVOsBean> list, int textBgId) {
        super(context, list);
        this.textBgId = textBgId;
        // The listener is assigned directly in the constructor, so clicks work from the very first
        // bind.
        mAdapterItemClickListen = adapterItemClickListen;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_service_moreinfo_detail));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The parent bind attaches the row click before the row's content is filled.
        super.onBindViewHolder(holder, position);
        ServMoreInfo.MobileNetWorkVOsBean bean = (ServMoreInfo.MobileNetWorkVOsBean) mList.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        // An image resource of 0 means no icon, and GONE hides the icon so it takes up no space.
        // Any other value is shown and tinted with the primary red.
        if (bean.getImgRes() != 0) {
            viewHolder.icon.setVisibility(View.VISIBLE);
            viewHolder.icon.setImageResource(bean.getImgRes());
            viewHolder.icon.setImageTintList(R.color.red_color_primary);
        } else viewHolder.icon.setVisibility(View.GONE);

        viewHolder.name.setText(bean.getTitle());
        // A textBgId of 0 keeps the layout's own background.
        if (textBgId != 0) viewHolder.itemView.setBackgroundResource(textBgId);
    }

    /**
     * Inside this class, the name ViewHolder refers to this holder rather than BaseAdapter's
     * ViewHolder of the same name.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TintImageView icon;
        TextView name;

        public ViewHolder(View mView) {
            super(mView);
            icon = (TintImageView) mView.findViewById(R.id.icon);
            name = (TextView) mView.findViewById(R.id.name);
        }
    }
}
