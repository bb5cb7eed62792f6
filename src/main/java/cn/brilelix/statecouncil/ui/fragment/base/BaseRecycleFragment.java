/*
 * Drives a paged RecyclerView list for subclasses, which supply the adapter and a loadData that
 * fetches the current page of mPageManager. initList installs the adapter and a scroll listener,
 * resets to page 0 and loads it. A load must end in refreshView or loadError, which clear the
 * loading flag so the listener can request the next page. Item clicks open WebViewActivity with
 * the item's title and URL.
 */
package cn.brilelix.statecouncil.ui.fragment.base;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.data.model.Article;
import cn.brilelix.statecouncil.data.model.Message;
import cn.brilelix.statecouncil.data.model.ServCat;
import cn.brilelix.statecouncil.ui.activity.WebViewActivity_;
import cn.brilelix.statecouncil.ui.adapter.base.BaseAdapter;
import cn.brilelix.statecouncil.util.PageManager;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Paged list: page 0 loads when the views are ready, the next page when the list is scrolled to its end.
 */
@EFragment(R.layout.xrecycleview)
public abstract class BaseRecycleFragment extends BaseFragment implements BaseAdapter.AdapterItemClickListen {

    @ViewById
    protected RecyclerView xrecycleview;
    @ViewById
    protected TextView buffer;

    /**
     * Holds the page index, size and count that loadData sends and that the scroll listener
     * advances.
     */
    protected PageManager mPageManager = new PageManager();
    protected BaseAdapter mBaseAdapter;

    private boolean noMore;   // setNoMoreFooter后不再分页, 每次刷新重设
    private boolean loading;  // 下一页加载中

    /**
     * Called once from setAdapter; the subclass returns an adapter bound to the list it fills in
     * loadData.
     */
    protected abstract BaseAdapter setBaAdapter();

    /**
     * Must fetch the page given by mPageManager and finish with refreshView or loadError.
     */
    protected abstract void loadData();

    @AfterViews
    protected void initList() {
        setAdapter();
        xrecycleview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Requests the next page only once the list is at its bottom and can scroll up, so
                // a list shorter than the screen never pages by itself; the loading flag stops
                // repeated requests while the user keeps scrolling.
                if (!loading && !noMore && mPageManager.hasNextPage()
                        && !recyclerView.canScrollVertically(1) && recyclerView.canScrollVertically(-1)) {
                    loading = true;
                    mPageManager.nextPage();
                    loadData();
                }
            }
        });
        // Initial load is always page 0, even if the fragment's views are created again.
        mPageManager.reset();
        loadData();
    }

    protected void setAdapter() {
        mBaseAdapter = setBaAdapter();
        mBaseAdapter.setAdapterItemClickListen(this);
        // A layout manager set in XML or by a subclass, such as a grid, is kept; only a list with
        // none gets a vertical one.
        if (xrecycleview.getLayoutManager() == null) {
            xrecycleview.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
        xrecycleview.setAdapter(mBaseAdapter);
    }

    @UiThread
    protected void refreshView() {
        // The flags are reset before the null check, so paging can resume even if the views are
        // gone; a refresh also clears any earlier setNoMoreFooter.
        loading = noMore = false;
        if (buffer == null) {  // 视图已销毁
            return;
        }
        showView(buffer, View.GONE);
        showView(xrecycleview, View.VISIBLE);
        mBaseAdapter.notifyDataSetChanged();
    }

    @UiThread
    protected void loadError() {
        // Paging is unlocked so the user can try again; the page index is not rolled back, so a
        // retry reloads the same page.
        loading = false;
        if (buffer == null) {
            return;
        }
        showView(buffer, View.VISIBLE);
        buffer.setText(R.string.load_error);
        buffer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is removed first so repeated taps cannot start several reloads
                // while one is running.
                buffer.setOnClickListener(null);
                buffer.setText(R.string.loading);
                loadData();
            }
        });
    }

    protected void setBackground(int colorRes) {
        getView().setBackgroundResource(colorRes);
    }

    protected void setNoMoreFooter() {
        noMore = true;
    }

    protected void showView(View view, int visibility) {
        view.setVisibility(visibility);
    }

    @Override
    public void onAdapterItemClickListen(Object o) {
        // Keys starting with an underscore are passed on as extras; an item of another type opens
        // the page with an empty map.
        Map<String, Object> map = new HashMap<>();
        if (o instanceof Article) {
            Article article = (Article) o;
            map.put("_title", article.getName());
            map.put("_url", article.getUrl());
            map.put("_date", article.getDate());
            map.put("_img", article.getImg());
            map.put("_columnId", article.getColumnId());
        } else if (o instanceof ServCat) {
            map.put("_title", ((ServCat) o).getTitle());
            map.put("_url", ((ServCat) o).getUrl());
        } else if (o instanceof Message) {
            map.put("_title", ((Message) o).getTitle());
            map.put("_url", ((Message) o).getUrl());
        }
        // Goes through the map overload, so the host activity must be a BaseActivity.
        openActivity(WebViewActivity_.class, getActivity(), map);
    }
}
