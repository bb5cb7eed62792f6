/*
 * Shared base for the app's RecyclerView adapters. It keeps the backing list, treats the context
 * as the host activity, and on each bind gives the row a whole-row click that passes the item at
 * that position to an optional listener. Subclasses inflate rows through inflateViewLayout and
 * call this class's bind to get that click behaviour. showPic loads an image only when the
 * activity allows pictures. The drag and swipe callbacks do nothing, and a move always reports
 * false.
 */
package cn.brilelix.statecouncil.ui.adapter.base;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.ui.activity.base.BaseActivity;
import cn.brilelix.statecouncil.ui.adapter.helper.ItemTouchHelperAdapter;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public abstract class BaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder>  implements ItemTouchHelperAdapter {

    protected AdapterItemClickListen mAdapterItemClickListen;
    protected List<T> mList;
    protected BaseActivity cxt;


    public BaseAdapter(Context context, List<T> list) {
        super();
        // The context must be a BaseActivity or the cast throws; showPic needs it for isShowPic.
        cxt = (BaseActivity) context;
        // The caller's list is stored by reference, so later changes to it are shown after a
        // notify call.
        mList = list ;
    }

    protected View inflateViewLayout(ViewGroup parent, int layoutId){
        // attachToRoot is false because RecyclerView attaches the row itself; parent still
        // supplies the layout params.
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    public void setAdapterItemClickListen(AdapterItemClickListen adapterItemClickListen) {
        this.mAdapterItemClickListen = adapterItemClickListen;
    }

    public List<T> getList() {
        return mList;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Each bind replaces the previous listener, so a recycled row clicks through to the item
        // it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, the click is ignored.
                if (mAdapterItemClickListen != null)
                    mAdapterItemClickListen.onAdapterItemClickListen(mList.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public interface AdapterItemClickListen<T>{
        void onAdapterItemClickListen(T data);
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        public RelativeLayout contentRoot;
        public TextView mTitle;
        public SimpleDraweeView mIcon;
        public TextView mDate;
        public ViewHolder(View mView) {
            super(mView);
            contentRoot =  (RelativeLayout) mView.findViewById(R.id.content_root);
            mTitle = (TextView) mView.findViewById(R.id.title);
            mIcon = (SimpleDraweeView) mView.findViewById(R.id.icon);
            mDate = (TextView) mView.findViewById(R.id.date);
        }
    }

    // Relative image paths are resolved against the site root
    protected void showPic(String img, SimpleDraweeView mIcon) {
        if (cxt.isShowPic()) {
            // img must be non-null. For example, "news/a.jpg" gets the site root in front, while a
            // path starting with "https:" is parsed unchanged.
            Uri imgUri = Uri.parse(img.startsWith("http:") || img.startsWith("https:") ? img : "http://www.county-portal.example/" + img);
            mIcon.setImageURI(imgUri);
        }

    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Returning false reports that no move took place; a subclass must override this to
        // support dragging.
        return false;
    }

    @Override
    public void onItemDismiss(int position) {
    }
}
