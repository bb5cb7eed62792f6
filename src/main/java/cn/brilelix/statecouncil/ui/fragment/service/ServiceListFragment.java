/*
 * Shows one category's children, addressed by the _url and id fragment arguments, either as a
 * fixed grid of sub-categories or as a paged list of services. The mode lives in isMiddle. It
 * starts from the cache, is set again by parseServCats from the shape of the response's data
 * field, and is stamped on every parsed entry so cached rows restore it. loadData fetches the
 * current page on a background thread, and parseServCats merges it into servCats. refreshView then
 * reapplies the layout for the mode and caches the first page under id. Taps in grid mode open
 * another list or a web view; list mode taps go to the base class.
 */
package cn.brilelix.statecouncil.ui.fragment.service;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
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
import cn.brilelix.statecouncil.ui.adapter.service.ServiceListFragmentAdapter;
import cn.brilelix.statecouncil.ui.fragment.base.BaseRecycleFragment;
import cn.brilelix.statecouncil.util.Loger;
import cn.brilelix.statecouncil.util.MSaveList;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.xrecycleview)
public class ServiceListFragment extends BaseRecycleFragment {
    public static final String TAG = ServiceListFragment.class.getName();
    @FragmentArg
    String _url;

    @FragmentArg
    int id;

    private boolean isMiddle = true;  //区分二级栏目与一级栏目
    private List<ServCat> servCats = new MSaveList<>();
    private ServCatServer servCatServer;
    private Map<String, Object> map = new HashMap<>();


    @AfterViews
    void setViews() {
        servCatServer = new ServCatServer();
        map.put("parentId",id);
        List<ServCat> list = servCatServer.queryServCatsFromRealm(map);
        Loger.d(servCatServer.queryServCatsFromRealm(map));
        if(!list.isEmpty()){
            // The mode comes from the first cached row; parseServCats stamps the same flag on
            // every row it adds, so the first stands for the whole cached list.
            isMiddle = list.get(0).isMiddle();
            showView(buffer,View.GONE);
            servCats.addAll(list);
            refreshView();
        }
    }

    @Override
    protected BaseAdapter setBaAdapter() {
        // The adapter gets the mode at creation; refreshView updates it later through setMiddle.
        return new ServiceListFragmentAdapter(getActivity(), servCats,isMiddle);
    }

    @Override
    protected void setAdapter() {
        xrecycleview.setLayoutManager(new GridLayoutManager(getActivity(),2));
        super.setAdapter();
    }

    @Background
    @Override
    protected void loadData() {
        String result = NetHelper.getNoFieldPages(_url,App.mRetrofit,mPageManager.getPageSize(),mPageManager.getPageIndex());
        if (TextUtils.isEmpty(result)) {
            if(servCats.isEmpty()){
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
        // Once isDestroy is set, only the base redraw runs, with no layout change or cache write.
        if(isDestroy){
            return;
        }
        ((ServiceListFragmentAdapter)mBaseAdapter).setMiddle(isMiddle);
        if(isMiddle){
            setBackground(R.color.colorEcecec);
            setNoMoreFooter();
            // In grid mode a list of fewer than 10 entries drops to one column; otherwise the
            // two-column grid from setAdapter stays.
            if(servCats.size() < 10){
                xrecycleview.setLayoutManager(new GridLayoutManager(getActivity(),1));
            }
        }else{
            setBackground(R.color.colorWhite);
            // List mode switches to a linear layout only on the first page, so appending later
            // pages does not reset the layout manager.
            if(mPageManager.getPageIndex() == 0){
                xrecycleview.setLayoutManager(new LinearLayoutManager(getActivity()));
            }
        }

        // The cache is rewritten only while the first page is current, so pages loaded after it
        // are not saved on their own redraws.
        if(mPageManager.getPageIndex() == 0){
            saveToRealm();
        }
    }

    void saveToRealm() {
        servCatServer.deleServCatsFromRealm(map);
        servCatServer.addServCatsToRealms(servCats);
        Loger.d("save to realm");
        Loger.d(servCatServer.queryServCatsFromRealm(map));
    }

    @UiThread
    void parseServCats(String servData) {
        List<ServCat> list = new ArrayList<>();  //临时数据集合
        try {
            JSONObject jsonObject = new JSONObject(servData);
            // optInt gives 0 for a missing or non-numeric status, so such responses are treated
            // like status 0 and only show the desc toast.
            if ("0".equals(""+jsonObject.optInt("status"))) {
                showToastInUI(getActivity(), jsonObject.optString("desc"));
            } else {
                // A data field that is not a JSON object, such as an array, means a flat
                // sub-category list and grid mode. An object means a page, with its entries in the
                // inner data field and the total in pageCount.
                if (jsonObject.optJSONObject("data") == null) {
                    isMiddle = true;  //设为二级栏目
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<ServCat>>(){}.getType();
                    List<ServCat> listTemp = gson.fromJson(jsonObject.optString("data"),listType);
                    if (listTemp != null) list.addAll(listTemp);
                } else{
                    isMiddle = false; //设为一级栏目
                    String datas = jsonObject.optJSONObject("data").optString("data");
                    mPageManager.setPageCount(jsonObject.optJSONObject("data").optInt("pageCount"));
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<ServCat>>(){}.getType();
                    List<ServCat> listTemp = gson.fromJson(datas,listType);
                    if (listTemp != null) list.addAll(listTemp);
                }
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
        // Page 0 replaces the list and later pages append. After a failed status or a JSON error
        // the temporary list is empty, so page 0 still clears what was shown.
        if (mPageManager.getPageIndex() == 0) {
            servCats.clear();
        }
        for(int i = 0 ; i < list.size() ; i++){
            // Stamped so saveToRealm stores the rows under this id and setViews can read the mode
            // back from them.
            list.get(i).setParentId(id);
            list.get(i).setMiddle(isMiddle);
        }
        servCats.addAll(list);
    }

    @Override
    public void onAdapterItemClickListen(Object object) {
        try{
            // In grid mode, portal URLs open another list and other URLs open the web view, as in
            // the top-level fragment; in list mode the base class handles the tap.
            if (isMiddle) {
                ServCat servCat = (ServCat) object;
                Map<String, Object> map = new HashMap<>();
                map.put("_title", servCat.getTitle());
                map.put("_url", servCat.getUrl());
                map.put("id", servCat.getId());
                String servUrl = servCat.getUrl();
                if(servUrl.startsWith("http://www.gov-portal.example/")){
                    openActivity(ServiceListActivity_.class,getActivity(),map);
                }else{
                    openActivity(WebViewActivity_.class,getActivity(),map);
                }
            }else{
                super.onAdapterItemClickListen(object);
            }
        }catch (Exception e){
            Loger.e("realm异步删除导致的异常-->>"+e.getMessage());
        }

    }

    @Override
    public void onDestroy() {
        servCatServer.closeRealm();
        super.onDestroy();
    }
}
