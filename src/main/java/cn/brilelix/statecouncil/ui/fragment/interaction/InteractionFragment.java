/*
 * Paged message list: each load fetches the page given by mPageManager in the background, then the
 * parse and refresh run in order on the UI thread. Page 0 replaces the list and later pages append
 * to it. The server's pageCount is stored in mPageManager, which the base class consults before
 * asking for another page.
 */
package cn.brilelix.statecouncil.ui.fragment.interaction;

import android.text.TextUtils;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.application.App;
import cn.brilelix.statecouncil.data.model.Message;
import cn.brilelix.statecouncil.net.util.NetHelper;
import cn.brilelix.statecouncil.ui.adapter.MyMsgListAdapter;
import cn.brilelix.statecouncil.ui.adapter.base.BaseAdapter;
import cn.brilelix.statecouncil.ui.fragment.base.BaseRecycleFragment;
import cn.brilelix.statecouncil.util.Loger;
import cn.brilelix.statecouncil.util.MSaveList;

import com.brilelix.sun.appconfigure.Constants;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 互动交流: 分页留言列表
 */
@EFragment(R.layout.xrecycleview)
public class InteractionFragment extends BaseRecycleFragment {
    public static String TAG = InteractionFragment.class.getName();
    /**
     * The same list object is passed to MyMsgListAdapter, so it is only changed in place.
     */
    private List<Message> messages = new MSaveList<>();

    @Override
    protected BaseAdapter setBaAdapter() {
        return new MyMsgListAdapter(getActivity(), messages);
    }

    @Background
    @Override
    protected void loadData() {
        // The page size and index come from mPageManager, which initList reset to page 0 and the
        // scroll listener advances.
        String servData = NetHelper.getNoFieldPages(Constants.getInteraction, App.mRetrofit,
                mPageManager.getPageSize(), mPageManager.getPageIndex());
        if (TextUtils.isEmpty(servData)) {
            if (messages.isEmpty()) {
                loadError();
            }
        } else {
            parseMessages(servData);
            refreshView();
        }
    }

    @UiThread
    void parseMessages(String servData) {
        // Cleared before parsing, so a page-0 reload that fails to parse leaves the list empty
        // rather than stale.
        if (mPageManager.getPageIndex() == 0) {
            messages.clear();
        }
        try {
            JSONObject jsonObject = new JSONObject(servData);
            // optInt gives 0 for a missing or non-numeric status too, so those cases are treated
            // as failure; any other number counts as success.
            if ("0".equals(jsonObject.optInt("status") + "")) {
                showToastInUI(getActivity(), jsonObject.optString("desc"));
            } else {
                jsonObject = jsonObject.optJSONObject("data");
                if (jsonObject != null) {
                    // Stored before the items are added; the page count comes from the inner data
                    // object, not the top level.
                    mPageManager.setPageCount(jsonObject.optInt("pageCount"));
                    List<Message> ts = new Gson().fromJson(jsonObject.optString("data"),
                            new TypeToken<List<Message>>() {
                            }.getType());
                    // Items are appended in server order; a null result from Gson adds nothing but
                    // still counts as a loaded page.
                    if (ts != null) messages.addAll(ts);
                }
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
    }
}
