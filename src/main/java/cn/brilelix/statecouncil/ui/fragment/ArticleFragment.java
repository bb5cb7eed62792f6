/*
 * Shows a paged list of articles fetched from the endpoint passed as the url argument, and keeps
 * the first page in a Realm store for each column. When the views are ready, stored articles for a
 * non-zero columnId are shown at once. loadData then runs off the UI thread and fetches a page
 * through NetHelper. parseArticles runs on the UI thread, fills the articles list that the adapter
 * displays, and refreshView redraws it and saves page 0 for a stored column. Clicks on section
 * items open a nested article list, and other clicks go to the base handler.
 */
package cn.brilelix.statecouncil.ui.fragment;

import android.text.TextUtils;
import android.view.View;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.application.App;
import cn.brilelix.statecouncil.data.model.Article;
import cn.brilelix.statecouncil.data.server.ArticleServer;
import cn.brilelix.statecouncil.net.util.NetHelper;
import cn.brilelix.statecouncil.ui.activity.ArticleListActivity_;
import cn.brilelix.statecouncil.ui.activity.MainActivity;
import cn.brilelix.statecouncil.ui.adapter.ArticleAdapter;
import cn.brilelix.statecouncil.ui.adapter.base.BaseAdapter;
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
public class ArticleFragment extends BaseRecycleFragment {
    public static final String TAG = ArticleFragment.class.getName();
    /**
     * Created in setViews; onDestroy closes its Realm.
     */
    private ArticleServer articleServer;

    @FragmentArg
    String url;// url前缀
    @FragmentArg
    int columnId;//栏目id，如为0则说明不用缓存到数据库
    /**
     * Same list instance the adapter gets from setBaAdapter. parseArticles clears and refills it
     * in place, so the adapter sees the changes without being replaced.
     */
    private List<Article> articles = new MSaveList<>();
    /**
     * Query filter holding only columnId. It is filled once in setViews and reused by the Realm
     * query, delete and log calls in saveToRealm.
     */
    private Map<String,Object> map = new HashMap<>();
    @AfterViews
    void setViews() {
        setBackground(R.color.colorWhite);
        articleServer = new ArticleServer();

        // Stored articles for the column are shown before the network load, so the screen is not
        // blank while waiting. The buffer view is hidden only when the store returned rows.
        if(columnId!=0) {
            map.put("columnId",columnId);
            List<Article> results = articleServer.queryArticlesFromRealm(map);
            Loger.d(articleServer.queryArticlesFromRealm(map));
            if (!results.isEmpty()) {
                showView(buffer,View.GONE);
                articles.addAll(results);
                refreshView();
            }
        }
    }

    @Override
    protected BaseAdapter setBaAdapter() {
        return new ArticleAdapter(getActivity(), articles);
    }

    @Background
    @Override
    protected void loadData() {

        // Requests the current page using the page manager's size and index. An empty reply is
        // treated as a failed load.
        String servData = NetHelper.getNoFieldPages(url, App.mRetrofit, mPageManager.getPageSize(), mPageManager.getPageIndex());
        if (TextUtils.isEmpty(servData)) {
            // The error view appears only when nothing is on screen yet, so a failed refresh keeps
            // stored rows or earlier pages visible.
            if(articles.size()==0){
                loadError();
            }
        } else {
            parseArticles(servData);
            refreshView();
        }
    }

    //保存到Realm
    private void saveToRealm(){
        // Only page 0 of a stored column is saved. The column's old rows are deleted first and the
        // whole current list is added, so the store mirrors what page 0 shows. Later pages and
        // columnId 0 skip saving.
        if(mPageManager.getPageIndex()==0&&columnId!=0) {
            articleServer.deleArticlesFromRealm(map);
            articleServer.addArticlesToRealms(articles);
            Loger.d("save to realm");
            Loger.d(articleServer.queryArticlesFromRealm(map));
        }
    }

    @Override
    protected void refreshView() {
        super.refreshView();
        saveToRealm();
    }

    @UiThread
    void parseArticles(String servData) {

        List<Article> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(servData);
            // A status of 0 is treated as a server-side error, and its desc text is shown as a
            // toast with no rows added. optInt returns 0 when status is missing or not numeric, so
            // those replies also take this branch.
            if ("0".equals(jsonObject.optInt("status") + "")) {
                showToastInUI(getActivity(), jsonObject.optString("desc"));
            } else {
                jsonObject = jsonObject.optJSONObject("data");
                if (jsonObject != null) {
                    // The pageCount inside the data object sets how many pages the page manager
                    // allows to load.
                    mPageManager.setPageCount(jsonObject.optInt("pageCount"));
                    String data = jsonObject.optString("data");
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<Article>>() {
                    }.getType();
                    // The inner data field holds a JSON array string that Gson turns into Article
                    // objects. An empty string yields null, which adds nothing.
                    List<Article> ts = gson.fromJson(data,listType);
                    if (ts != null) list.addAll(ts);
                }
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }

        // Tags every parsed article with this column, so the Realm query by columnId finds them
        // after saveToRealm stores them.
        if(columnId!=0){
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setColumnId(columnId);
            }
        }

        // Page 0 replaces the list and later pages append to it. For example, loading pages 0, 1
        // and 2 shows all three pages, while reloading page 0 drops the rest. Inside MainActivity,
        // a first article that has an image is switched to the vertical show type.
        if(mPageManager.getPageIndex()==0) {
            if(!list.isEmpty()&&!TextUtils.isEmpty(list.get(0).getImg())&&getActivity() instanceof MainActivity) {
                list.get(0).setShowType("vertical");//change to vertical
            }
            articles.clear();
        }
        articles.addAll(list);
    }


    @Override
    public void onAdapterItemClickListen(Object o) {
        Article article = (Article) o;
        // Items whose show type is CMS_Section get their name, url and id passed as title, url and
        // id to a new article list screen, instead of the default item handling.
        if("CMS_Section".equals(article.getShowType())){//栏目可被点击
            Map<String,Object> map = new HashMap<>();
            map.put("title",article.getName());
            map.put("url",article.getUrl());
            map.put("id",article.getId());
            openActivity(ArticleListActivity_.class,getActivity(),map);
        }else{
            super.onAdapterItemClickListen(o);
        }
    }
    @Override
    public void onDestroy() {
        articleServer.closeRealm();
        super.onDestroy();
    }
}
