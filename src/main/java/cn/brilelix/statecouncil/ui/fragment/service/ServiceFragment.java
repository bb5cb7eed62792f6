/*
 * Shows the top-level service categories in a two-column grid. It shows them first from the local
 * Realm cache and then from the portal's network list. setViews loads cached rows keyed by a fixed
 * parent id into the shared servCats list. loadData fetches on a background thread, and
 * parseServCats replaces the list, stamping each entry with that parent id and an image resource.
 * refreshView redraws and rewrites the cache, and tapping an entry opens either the service list
 * screen or a web view, chosen by its URL.
 */
package cn.brilelix.statecouncil.ui.fragment.service;

import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.application.App;
import cn.brilelix.statecouncil.data.model.ServCat;
import cn.brilelix.statecouncil.data.server.ServCatServer;
import cn.brilelix.statecouncil.net.util.NetHelper;
import cn.brilelix.statecouncil.ui.activity.WebViewActivity_;
import cn.brilelix.statecouncil.ui.activity.service.ServiceListActivity_;
import cn.brilelix.statecouncil.ui.adapter.base.BaseAdapter;
import cn.brilelix.statecouncil.ui.adapter.service.ServiceFragmentAdapter;
import cn.brilelix.statecouncil.ui.fragment.base.BaseRecycleFragment;
import cn.brilelix.statecouncil.util.Loger;
import cn.brilelix.statecouncil.util.MSaveList;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brilelix.sun.appconfigure.ServiceConfigure;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 政务服务一级栏目
 */
@EFragment(R.layout.xrecycleview)
public class ServiceFragment extends BaseRecycleFragment {
    public static final String TAG = ServiceFragment.class.getName();
    /**
     * Shared by the adapter, the cache writer and the parser. parseServCats replaces its contents
     * rather than the reference, so the adapter built in setBaAdapter keeps seeing the current
     * entries.
     */
    List<ServCat> servCats = new MSaveList<>();  //数据源
    private ServCatServer servCatServer;
    /**
     * Query key for every cache read and delete here; it only ever holds the parentId entry, so
     * each cache call is scoped by that id.
     */
    private Map<String, Object> map = new HashMap<>();


    @AfterViews
    void setViews() {
        setBackground(R.color.colorEcecec);
        servCatServer = new ServCatServer();
        setNoMoreFooter();
        // 服务平台返回数据中没有父类id,自定义父类id -5111 来区分栏目,便于数据库存储
        map.put("parentId",-5111L);
        Loger.d(servCatServer.queryServCatsFromRealm(map));
        // Cached rows from the last save. When there are any, the buffer view is hidden and they
        // are shown before the network answers.
        List<ServCat> list = servCatServer.queryServCatsFromRealm(map);
        if(!list.isEmpty()){
            showView(buffer,View.GONE);
            servCats.addAll(list);
            refreshView();
        }
    }

    @Override
    protected void setAdapter() {
        xrecycleview.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        super.setAdapter();
    }

    @Override
    protected BaseAdapter setBaAdapter() {
        return new ServiceFragmentAdapter(getActivity(), servCats);
    }

    @Background
    @Override
    protected void loadData() {
        String result = NetHelper.getNoField("http://www.gov-portal.example/mobile/getOnlineWorkConfigList?siteId=4697360",
                App.mRetrofit);
        // An empty response keeps whatever is already shown; the error state appears only when
        // nothing, cached or loaded, is in the list.
        if (TextUtils.isEmpty(result)) {
            if (servCats.isEmpty()) {
                loadError();
            }
        } else {
            parseServCats(result);
            refreshView();
        }
    }

    @Override
    protected void refreshView() {
        super.refreshView();
        // Every redraw, including the one in setViews, deletes this parent id's cached rows and
        // writes the current list back, so the cache follows what was last shown.
        saveToRealm();
    }

    @UiThread
    void parseServCats(String result) {
        try {
            // Only status "1" counts as success. Any other status shows the server's desc text and
            // leaves the list untouched, as does a JSON error.
            if ("1".equals((new JSONObject(result)).optString("status"))) {
                String data = (new JSONObject(result)).optString("data");
                Gson gson = new Gson();
                Type listType = new TypeToken<List<ServCat>>(){}.getType();
                List<ServCat> list = gson.fromJson(data,listType);
                // Gson gives null for the empty string optString returns when data is missing, so
                // this turns a missing list into an empty one, which then clears the shown
                // entries.
                if (list == null) list = new ArrayList<>();
                for (ServCat serviceCat : list) {
                    // Without this id the entries would not match the map used by saveToRealm's
                    // delete and setViews' query.
                    serviceCat.setParentId(-5111L);
                    String title = serviceCat.getTitle();
                    // The icon resource is looked up by title through ServiceConfigure.
                    serviceCat.setImgRes(ServiceConfigure.getImgRes(title));
                }
                servCats.clear();
                servCats.addAll(list);
            } else {
                showToastInUI(getActivity(), (new JSONObject(result)).optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
    }

    void saveToRealm(){
        servCatServer.deleServCatsFromRealm(map);
        servCatServer.addServCatsToRealms(servCats);
        Loger.d("save to realm");
        Loger.d(servCatServer.queryServCatsFromRealm(map));
    }
    @Override
    public void onAdapterItemClickListen(Object object) {
        ServCat servCat = (ServCat) object;
        Map<String, Object> map = new HashMap<>();
        map.put("_title", servCat.getTitle());
        map.put("_url", servCat.getUrl());
        map.put("id", servCat.getId());
        String serCatUrl = servCat.getUrl();
        // URLs on the portal's own host open another category list; the map keys _url and id share
        // names with ServiceListFragment's arguments. Any other URL opens in the web view.
        if(serCatUrl.startsWith("http://www.gov-portal.example/")){
            openActivity(ServiceListActivity_.class,getActivity(),map);
        }else{
            openActivity(WebViewActivity_.class,getActivity(),map);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the cache connection held by servCatServer before the base teardown.
        servCatServer.closeRealm();
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Refetches the list each time the fragment becomes visible again; through
            // AndroidAnnotations loadData runs on a background thread.
            loadData();
        }
    }
}
