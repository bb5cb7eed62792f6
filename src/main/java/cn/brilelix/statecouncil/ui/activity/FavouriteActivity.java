/*
 * Lists saved favourites from Realm. The list is reloaded on every resume, so changes made
 * elsewhere show up on return. Tapping an item opens the web view with that favourite's fields as
 * string extras. The Realm is closed when the screen is destroyed.
 */
package cn.brilelix.statecouncil.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.data.model.Favourite;
import cn.brilelix.statecouncil.data.server.FavouriteServer;
import cn.brilelix.statecouncil.ui.activity.base.BaseThemeActivity;
import cn.brilelix.statecouncil.ui.adapter.FavouriteAdapter;
import cn.brilelix.statecouncil.ui.adapter.base.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 我的收藏, 每次回到前台重新读取
 */
@EActivity(R.layout.activity_favourite)
public class FavouriteActivity extends BaseThemeActivity {
    @ViewById
    Toolbar toolbar;
    @ViewById
    RecyclerView list;
    @ViewById
    TextView empty;

    /**
     * Opens its Realm as soon as the activity object is created, and onDestroy closes it.
     */
    private FavouriteServer favouriteServer = new FavouriteServer();
    private List<Favourite> favourites = new ArrayList<>();
    private FavouriteAdapter adapter;

    @AfterViews
    void setViews() {
        setTitle(R.string.scr_favourite);
        setToolBar(toolbar);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FavouriteAdapter(this, favourites);
        adapter.setAdapterItemClickListen(new BaseAdapter.AdapterItemClickListen() {
            @Override
            public void onAdapterItemClickListen(Object data) {
                Favourite favourite = (Favourite) data;
                Map<String, Object> map = new HashMap<>();
                map.put("_title", favourite.getTitle());
                map.put("_url", favourite.getUrl());
                map.put("_img", favourite.getImg());
                // Sends a fixed string in the "_date" extra instead of the stored date, while
                // title, url and image pass through unchanged.
                map.put("_date", "CancelFavourit");
                openActivity(WebViewActivity_.class, map);
            }
        });
        list.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is refilled in place rather than replaced, because this same instance was
        // handed to the adapter. By this point onCreate has already run setViews, so adapter is
        // not null.
        favourites.clear();
        favourites.addAll(favouriteServer.queryFavouritesFromRealm());
        adapter.notifyDataSetChanged();
        // The empty view shows only when the reload found no favourites, and it hides again once
        // any exist.
        empty.setVisibility(favourites.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroy() {
        // The Realm is closed before the superclass teardown.
        favouriteServer.closeRealm();
        super.onDestroy();
    }
}
