/*
 * Shows the "more services" list in a single column, fetched from the portal on each load with no
 * local cache. loadData fetches on a background thread and hands the response to parseServCats.
 * parseServCats regroups the entries into display rows and replaces the contents of
 * mServMoreInfos, the list the adapter was built on. Entries with their own sub-list become show
 * type 1 rows in server order, and entries without one are folded into a single show type 2 row
 * appended last. onResume asks the adapter to reset its focus resource and redraw.
 */
package cn.brilelix.statecouncil.ui.fragment.service;

import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.application.App;
import cn.brilelix.statecouncil.data.model.ServMoreInfo;
import cn.brilelix.statecouncil.net.util.NetHelper;
import cn.brilelix.statecouncil.ui.adapter.base.BaseAdapter;
import cn.brilelix.statecouncil.ui.adapter.service.ServiceMoreInfoFragmentAdapter;
import cn.brilelix.statecouncil.ui.fragment.base.BaseRecycleFragment;
import cn.brilelix.statecouncil.util.Loger;
import cn.brilelix.statecouncil.util.MSaveList;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 政务服务更多
 */
@EFragment(R.layout.xrecycleview)
public class ServiceFragmentMoreInfo extends BaseRecycleFragment {
    public static final String TAG = ServiceFragmentMoreInfo.class.getName();

    /**
     * Same list object given to the adapter; parseServCats swaps its contents, never the
     * reference.
     */
    List<ServMoreInfo> mServMoreInfos = new MSaveList<>();  //数据源
    /**
     * Assigned in setBaAdapter and null until then, which onResume checks before using it.
     */
    ServiceMoreInfoFragmentAdapter mServiceMoreInfoFragmentAdapter;

    @AfterViews
    void setViews() {
        setBackground(R.color.colorEcecec);
        setNoMoreFooter();
        // Removes the recycler's padding so rows reach the edges of the view.
        xrecycleview.setPadding(0, 0, 0, 0);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (null != mServiceMoreInfoFragmentAdapter) {
            // Runs on every resume once the adapter exists, so each return to this screen resets
            // the adapter's focus resource and redraws all rows.
            mServiceMoreInfoFragmentAdapter.setFocusResId();
            mServiceMoreInfoFragmentAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void setAdapter() {
        xrecycleview.setLayoutManager(new LinearLayoutManager(getActivity()));
        super.setAdapter();
    }

    @Override
    protected BaseAdapter setBaAdapter() {
        mServiceMoreInfoFragmentAdapter = new ServiceMoreInfoFragmentAdapter(getActivity(), mServMoreInfos);
        return mServiceMoreInfoFragmentAdapter;
    }

    @Background
    @Override
    protected void loadData() {
        String result = NetHelper.getNoField("http://www.gov-portal.example/mobile/getOnlineWorkConfigListXY?siteId=4697360",
                App.mRetrofit);
        // An empty response keeps the current rows; the error state appears only when there are
        // none.
        if (TextUtils.isEmpty(result)) {
            if (mServMoreInfos.isEmpty()) {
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
    }

    @UiThread
    void parseServCats(String result) {

        // Rows are built here first and copied into mServMoreInfos at the end, so a failed status
        // or a JSON error leaves the shown list empty rather than half filled.
        List<ServMoreInfo> tempList = new MSaveList<>();

        try {
            if ("1".equals((new JSONObject(result)).optString("status"))) {
                String data = (new JSONObject(result)).optString("data");
                Loger.d(data);
                Gson gson = new Gson();
                Type listType = new TypeToken<List<ServMoreInfo>>() {
                }.getType();
                List<ServMoreInfo> list = gson.fromJson(data, listType);
                if (list == null) list = new ArrayList<>();

                // Example: entries A (with sub-list), B (without) and C (with) give rows A and C
                // as type 1, then one type 2 row holding B's title and url.
                List<ServMoreInfo.MobileNetWorkVOsBean> skipList = new ArrayList<>();

                for (ServMoreInfo info : list) {
                    // Entries that carry a MobileNetWorkVOs list are shown with show type 1. The
                    // others are turned into title and url beans for one show type 2 row at the end.
                    if (null != info.getMobileNetWorkVOs()) {
                        info.setShowType(1);
                        tempList.add(info);
                    } else {
                        ServMoreInfo.MobileNetWorkVOsBean skipServ = new ServMoreInfo.MobileNetWorkVOsBean();
                        skipServ.setTitle(info.getTitle());
                        skipServ.setUrl(info.getUrl());
                        skipList.add(skipServ);
                    }
                }
                // The type 2 row is added only when at least one entry lacked a sub-list, so a
                // response where all entries have one yields no such row.
                if (!skipList.isEmpty()) {
                    ServMoreInfo skipInfo = new ServMoreInfo();
                    skipInfo.setShowType(2);
                    skipInfo.setMobileNetWorkVOs(skipList);
                    tempList.add(skipInfo);
                }

            } else {
                showToastInUI(getActivity(), (new JSONObject(result)).optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }

        // Reached after a success, a failed status or a caught JSON error, so in each of these
        // cases the shown list is replaced by tempList.
        mServMoreInfos.clear();
        mServMoreInfos.addAll(tempList);

        Loger.d(mServMoreInfos.size());

    }

    void saveToRealm() {

    }

    @Override
    public void onAdapterItemClickListen(Object object) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Refetches each time the fragment becomes visible again.
            loadData();
        }
    }
}
