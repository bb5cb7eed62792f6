/*
 * Lists one user's message board posts page by page. loadData runs off the UI thread, builds the
 * request from the userId and index arguments, and fetches the current page. parseMessages runs on
 * the UI thread, reads the page count and messages from the JSON, and fills the list shared with
 * the adapter. refreshView then redraws the list.
 */
package cn.brilelix.statecouncil.ui.fragment;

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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.xrecycleview)
public class MyMsgListFragment extends BaseRecycleFragment {
    public static final String TAG = MyMsgListFragment.class.getName();

    @FragmentArg
    int userId;
    @FragmentArg
    int index; //接口的isReply参数
    /**
     * Same list instance handed to the adapter, updated in place by parseMessages.
     */
    private List<Message> messages = new MSaveList<>();


    @Override
    protected BaseAdapter setBaAdapter() {
        return new MyMsgListAdapter(getActivity(),messages);
    }


    @Background
    @Override
    protected void loadData() {
        // userId selects whose messages are listed, and index is sent as the isReply value, so
        // each instance shows a single reply state.
        String url = "http://www.county.example/mobile/getMessageBoardPage?userId="+userId+"&siteId=4697360"
                +"&isReply="+index;
        String servData = NetHelper.getNoFieldPages(url, App.mRetrofit, mPageManager.getPageSize(), mPageManager.getPageIndex());
        // Any empty reply shows the error view, even when earlier pages are already on screen.
        if (TextUtils.isEmpty(servData)) {
            loadError();
        } else {
            parseMessages(servData);
            refreshView();
        }
    }




    @UiThread
    void parseMessages(String servData) {

        List<Message> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(servData);
            // A status of 0 counts as failure, as does a missing status, because optInt then
            // yields 0. The desc text is toasted and no rows are added.
            if ("0".equals(jsonObject.optInt("status") + "")) {
                showToastInUI(getActivity(), jsonObject.optString("desc"));
            } else {
                jsonObject = jsonObject.optJSONObject("data");
                if (jsonObject != null) {
                    // pageCount limits how many further pages the page manager will request.
                    mPageManager.setPageCount(jsonObject.optInt("pageCount"));
                    String data = jsonObject.optString("data");
                    //解析并添加集合
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<Message>>() {
                    }.getType();
                    // Gson returns null for an empty data string, and the null check then leaves
                    // the page empty.
                    List<Message> ts = gson.fromJson(data,listType);
                    if (ts != null) list.addAll(ts);
                }
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
        // Page 0 replaces the list. Later pages append to it.
        if (mPageManager.getPageIndex() == 0) {
            messages.clear();
        }
        messages.addAll(list);

    }




}
