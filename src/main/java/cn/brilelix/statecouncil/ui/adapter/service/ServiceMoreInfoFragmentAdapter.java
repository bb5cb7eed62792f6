/*
 * RecyclerView adapter that draws a list of service sections, picking one of three row layouts
 * from each ServMoreInfo's show type. The three layouts are a titled three-column grid that shows
 * at most twelve entries with a tap-to-expand toggle, a swipeable grid of nine entries per page
 * with indicator dots, and a row of two fixed tappable slots. Grid cells are
 * ServiceMoreInfoDetailAdapter instances that get this adapter as their click listener, so every
 * entry tap ends in onAdapterItemClickListen. That method opens one of two activities depending on
 * the entry's URL. The focused-dot drawable is read from the theme at construction and used by
 * every pager built afterwards.
 */
package cn.brilelix.statecouncil.ui.adapter.service;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.data.model.ServMoreInfo;
import cn.brilelix.statecouncil.ui.activity.WebViewActivity_;
import cn.brilelix.statecouncil.ui.activity.service.ServiceListActivity_;
import cn.brilelix.statecouncil.ui.adapter.PagerAdapterImpl;
import cn.brilelix.statecouncil.ui.adapter.base.BaseAdapter;
import cn.brilelix.statecouncil.ui.commoninterface.OnPageChangeListenerImpl;
import cn.brilelix.statecouncil.util.DensityUtil;
import cn.brilelix.statecouncil.util.MSaveList;

import com.bilibili.magicasakura.widgets.TintImageView;
import com.sunhua.administrator.switchtheme.ThemeHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceMoreInfoFragmentAdapter extends BaseAdapter implements BaseAdapter.AdapterItemClickListen {

    /**
     * Number of grid entries shown while collapsed; the copy loops use i<=11, which gives the same
     * twelve entries.
     */
    private static final int DEFAULT_SIZE = 12;

    /**
     * Indicator dot drawables: unselected pages use the gray one, the selected page uses
     * focusResId, which setFocusResId may replace.
     */
    private int noFocusResId = R.drawable.point_gray;
    private int focusResId = R.drawable.point_red;
    /**
     * Reassigned to the same drawable just before each ServiceMoreInfoDetailAdapter is created,
     * then passed to it as the cell background.
     */
    private int textBgId;
    /**
     * The ordinals serve as the view type ints (0 pager, 1 horizontal, 2 grid); getItemViewType
     * and onCreateViewHolder both compare against them.
     */
    protected enum ITEM_TYPE {
        TYPE_VIEW_PAGER,
        TYPE_HORIZONTAL,
        TYPE
    }

    public ServiceMoreInfoFragmentAdapter(Context ctx, List<ServMoreInfo> lists) {
        super(ctx, lists);
        // The theme is read only once here, so dots keep this colour until a new adapter is built.
        setFocusResId();
    }

    @Override
    public void onAdapterItemClickListen(Object obj) {
        // obj must be a MobileNetWorkVOsBean, otherwise the cast throws ClassCastException. The
        // map passes the title, the URL and a fixed marker string to the opened activity.
        ServMoreInfo.MobileNetWorkVOsBean bean = (ServMoreInfo.MobileNetWorkVOsBean) obj;
        Map<String, Object> maps = new HashMap<>();
        maps.put("_title", bean.getTitle());
        maps.put("_url", bean.getUrl());
        maps.put("_date", "CancelFavourit");
        // URLs with this prefix open the service list screen; every other URL opens the web view.
        if (bean.getUrl().startsWith( "http://www.cxs.gov.cn/")){
            cxt.openActivity(ServiceListActivity_.class, maps);
        }else {
            cxt.openActivity(WebViewActivity_.class, maps);
        }
    }

    /**
     * Theme 1 gives red, 2 green and 3 blue; any other value leaves focusResId unchanged, which is
     * red on first use.
     */
    public void setFocusResId() {
        int currentTheme = ThemeHelper.getTheme(cxt);
        switch (currentTheme) {
            case 1:
                focusResId = R.drawable.point_red;
                break;
            case 2:
                focusResId = R.drawable.point_green;
                break;
            case 3:
                focusResId = R.drawable.point_blue;
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Show type 1 maps to the pager row, 2 to the horizontal row, and any other value to the
        // grid row.
        return 1 == ((ServMoreInfo) mList.get(position)).getShowType() ? ITEM_TYPE.TYPE_VIEW_PAGER.ordinal() :
                2 == ((ServMoreInfo) mList.get(position)).getShowType() ? ITEM_TYPE.TYPE_HORIZONTAL.ordinal() :
                        ITEM_TYPE.TYPE.ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == ITEM_TYPE.TYPE_VIEW_PAGER.ordinal() ?
                new ViewHolderPager(inflateViewLayout(parent, R.layout.adapter_service_moreinfo_pager)) :
                viewType == ITEM_TYPE.TYPE_HORIZONTAL.ordinal() ?
                        new ViewHolderHorizontal(inflateViewLayout(parent, R.layout.adapter_service_moreinfo_horizontal)) :
                        new ViewHolder(inflateViewLayout(parent, R.layout.adapter_service_moreinfo));
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Every branch below reads this section's entries; the pager and horizontal branches do
        // nothing more than set text when the list is empty.
        final ServMoreInfo servMoreInfo = (ServMoreInfo) mList.get(position);
        final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // Only the last row gets a 20 px bottom margin. Other positions reset it to 0 because a
        // recycled holder would otherwise keep the margin from an earlier last-row binding.
        if(position == getItemCount()-1){
            lp.bottomMargin = 20;
        }else{
            lp.bottomMargin = 0;
        }
        holder.itemView.setLayoutParams(lp);
        //非轮播图
        if(holder instanceof ViewHolder){
            // Only the grid row calls the base binding.
            super.onBindViewHolder(holder, position);
            final ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.title.setText(servMoreInfo.getTitle());
            viewHolder.recy.setLayoutManager(new GridLayoutManager(cxt, 3));

            textBgId = R.drawable.shape_blank_black;
            final List<ServMoreInfo.MobileNetWorkVOsBean> mobileNetWorkVOsBeans = servMoreInfo.getMobileNetWorkVOs();
            // tempBeans is the list the inner adapter shows. The "more" listener below clears and
            // refills this same instance, so the adapter must keep holding it rather than a copy.
            final List<ServMoreInfo.MobileNetWorkVOsBean> tempBeans = new MSaveList<>();
            // Copies at most the first twelve entries. For example, 20 entries show 12 with "more"
            // visible, while 12 entries show all 12 and "more" is gone.
            for(int i = 0;i < mobileNetWorkVOsBeans.size() && i<=11;i++){
                tempBeans.add(mobileNetWorkVOsBeans.get(i));
            }
            final ServiceMoreInfoDetailAdapter serviceMoreInfoDetailAdapter = new ServiceMoreInfoDetailAdapter(cxt, this, tempBeans, textBgId);
            viewHolder.recy.setAdapter(serviceMoreInfoDetailAdapter);
            if(mobileNetWorkVOsBeans.size() <= DEFAULT_SIZE){
                viewHolder.more.setVisibility(View.GONE);
            }else{
                viewHolder.more.setVisibility(View.VISIBLE);
            }
            viewHolder.more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The size of tempBeans is the toggle state: above 12 means expanded. The list
                    // is cleared and refilled in place, then the inner adapter is notified.
                    if(tempBeans.size() > DEFAULT_SIZE){
                        // Collapsing: the arrow points down again and the first twelve entries are
                        // restored. With 20 entries, the first tap fills all 20 and the next tap
                        // brings back 12.
                        viewHolder.morePng.setImageResource(R.drawable.downward);
                        viewHolder.morePng.setImageTintList(R.color.red_color_primary);
                        tempBeans.clear();
                        for(int i = 0;i < mobileNetWorkVOsBeans.size() && i<=11;i++){
                            tempBeans.add(mobileNetWorkVOsBeans.get(i));
                        }
                    }else{
                        // Expanding: the list is cleared before addAll so entries are not doubled.
                        tempBeans.clear();
                        viewHolder.morePng.setImageResource(R.drawable.upward);
                        viewHolder.morePng.setImageTintList(R.color.red_color_primary);
                        tempBeans.addAll(mobileNetWorkVOsBeans);
                    }
                    serviceMoreInfoDetailAdapter.notifyDataSetChanged();
                }
            });
        }else if(holder instanceof ViewHolderPager){
            final ViewHolderPager holderPager = (ViewHolderPager)holder;
            holderPager.title.setText(servMoreInfo.getTitle());
            if (servMoreInfo.getMobileNetWorkVOs().size() > 0) {
                List<ServMoreInfo.MobileNetWorkVOsBean> mobileNetWorkVOs = servMoreInfo.getMobileNetWorkVOs();
                LinearLayout.LayoutParams viewPagerLp = (LinearLayout.LayoutParams) holderPager.viewPager.getLayoutParams();
                // cellHeight is always 0, so the pager height comes only from the dip term.
                int cellHeight = 0;
                // More than nine entries means pages hold up to three rows, so the height is fixed
                // at 3 × 54 dp = 162 dp. Otherwise rows = ceil(size/3): 7 entries give 3 rows and
                // 162 dp, 4 entries give 2 rows and 108 dp.
                if(mobileNetWorkVOs.size() > 9){
                    viewPagerLp.height = cellHeight + DensityUtil.dip2px(cxt, 162 );
                }else{
                    int rows;
                    if(mobileNetWorkVOs.size() % 3 == 0)
                        rows = mobileNetWorkVOs.size()/3;
                    else
                        rows = mobileNetWorkVOs.size()/3+1;
                    viewPagerLp.height = cellHeight*rows + DensityUtil.dip2px(cxt, 54*rows );
                }
                setViewPager(holderPager.viewPager, holderPager.viewPoints, mobileNetWorkVOs);
            }
        }else if(holder instanceof ViewHolderHorizontal){
            final ViewHolderHorizontal holderHorizontal = (ViewHolderHorizontal) holder;
            if (servMoreInfo.getMobileNetWorkVOs().size() > 0) {
                final List<ServMoreInfo.MobileNetWorkVOsBean> mobileNetWorkVOs = servMoreInfo.getMobileNetWorkVOs();
                // ly1 opens the first entry and ly2 the second; the list is read when tapped, not
                // when bound.
                holderHorizontal.ly1.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        onAdapterItemClickListen(mobileNetWorkVOs.get(0));
                    }
                });
                holderHorizontal.ly2.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        onAdapterItemClickListen(mobileNetWorkVOs.get(1));
                    }
                });
            }
        }
    }


    /**
     * Splits listAll into pages of nine and sets them on viewPager, each page as a three-column
     * grid. One dot per page goes into viewPoints, and the dot focus follows the selected page.
     */
    private void setViewPager(ViewPager viewPager, LinearLayout viewPoints, List<ServMoreInfo.MobileNetWorkVOsBean> listAll) {
        // Clears pages left in a recycled pager before new ones are built.
        viewPager.removeAllViews();
        int itemCount;
        // itemCount = ceil(size/9). For example, 20 entries give 20 % 9 = 2, so 3 pages holding 9,
        // 9 and 2.
        if (listAll.size() % 9 != 0) {// 不够9个显示
            itemCount = listAll.size() / 9 + 1;
        } else {
            itemCount = listAll.size() / 9;
        }
        ArrayList<View> viewList = new ArrayList<>();
        for (int i = 0; i < itemCount; i++) {
            // Inflated with a null parent, so the root's layout params from the XML are not
            // applied.
            View view = LayoutInflater.from(cxt).inflate(R.layout.recycleview, null);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycleview);
            recyclerView.setPadding(0, 0, 0, 0);
            recyclerView.setLayoutManager(new GridLayoutManager(cxt, 3));
            List<ServMoreInfo.MobileNetWorkVOsBean> pageList = new MSaveList<>();
            for (int j = 0; j < 9; j++) {
                // Index i*9+j walks listAll in order; the loop stops at the end of the list, which
                // leaves the last page partial.
                if((i*9+j) < listAll.size()) {
                    pageList.add(listAll.get(i * 9 + j));
                }else {
                    break;
                }
            }
            textBgId = R.drawable.shape_blank_black;
            recyclerView.setAdapter(new ServiceMoreInfoDetailAdapter(cxt, this, pageList, textBgId));
            viewList.add(view);
        }
        // Sized to the page count even when only one page exists; in that case no dots are created
        // and the slots stay empty.
        final ImageView[] imageViews = new ImageView[itemCount];
        viewPoints.removeAllViews();
        // A single page shows no dots.
        if(itemCount > 1) {
            for (int i = 0; i < itemCount; i++) {
                ImageView imageView = new ImageView(cxt);
                // The dot size is given in raw pixels, 15 × 10, not dp.
                imageView.setLayoutParams(new LinearLayoutCompat.LayoutParams(15, 10));
                imageViews[i] = imageView;
                if (i == 0)
                    imageViews[i].setBackgroundResource(focusResId);
                else
                    imageViews[i].setBackgroundResource(noFocusResId);
                viewPoints.addView(imageViews[i]);
            }
        }
        viewPager.setAdapter(new PagerAdapterImpl(viewList));
        // A recycled pager keeps the listener of its old dots until it is cleared.
        viewPager.clearOnPageChangeListeners();
        // The listener captures this call's imageViews array, which ties it to the dots built
        // above.
        viewPager.addOnPageChangeListener(new OnPageChangeListenerImpl(){
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                final int count = imageViews.length;
                for(int i = 0;i < count; i++){
                    // The selected dot gets the focus drawable and every other index is set back
                    // to gray.
                    imageViews[position].setBackgroundResource(focusResId);
                    if(position != i) {
                        imageViews[i].setBackgroundResource(noFocusResId);
                    }
                }
            }
        });
    }

    /**
     * Grid row holder: title, inner grid, the "more" toggle area and its arrow icon.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        RecyclerView recy;
        LinearLayout more;
        TintImageView morePng;

        public ViewHolder(View view) {
            super(view);
            recy = (RecyclerView)view.findViewById(R.id.recy);
            title = (TextView)view.findViewById(R.id.title);
            more = (LinearLayout) view.findViewById(R.id.more);
            morePng = (TintImageView) view.findViewById(R.id.more_png);
        }
    }
    /**
     * Pager row holder: title, the pager and the container that holds its dots.
     */
    class ViewHolderPager extends RecyclerView.ViewHolder {
        TextView title;
        ViewPager viewPager;
        LinearLayout viewPoints;

        public ViewHolderPager(View view) {
            super(view);
            title = (TextView)view.findViewById(R.id.title);
            viewPager = (ViewPager)view.findViewById(R.id.viewPager);
            viewPoints = (LinearLayout) view.findViewById(R.id.viewPoints);
        }
    }
    /**
     * Horizontal row holder with two clickable slots bound to entries 0 and 1.
     */
    class ViewHolderHorizontal extends RecyclerView.ViewHolder {
        LinearLayout ly1, ly2;
        public ViewHolderHorizontal(View view) {
            super(view);
            ly1 = (LinearLayout) view.findViewById(R.id.ly1);
            ly2 = (LinearLayout) view.findViewById(R.id.ly2);
        }
    }
}
