/*
 * Home-page fixed list: fetches all fixed articles in one request, splits out the slider items and
 * puts one "head" row first for the adapter to show the slider. loadData runs in the background;
 * parseArticles and refreshView are then queued to the UI thread in that order, so both lists are
 * replaced before the adapter is notified. Slider clicks find their article by matching its name
 * against the slider's description.
 */
package cn.brilelix.statecouncil.ui.fragment.home;

import android.text.TextUtils;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.application.App;
import cn.brilelix.statecouncil.data.model.Article;
import cn.brilelix.statecouncil.net.util.NetHelper;
import cn.brilelix.statecouncil.ui.activity.WebViewActivity_;
import cn.brilelix.statecouncil.ui.adapter.base.BaseAdapter;
import cn.brilelix.statecouncil.ui.adapter.home.FixedFragmentAdapter;
import cn.brilelix.statecouncil.ui.fragment.base.BaseRecycleFragment;
import cn.brilelix.statecouncil.util.Loger;
import cn.brilelix.statecouncil.util.MSaveList;

import com.brilelix.sun.appconfigure.Constants;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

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
 * 首页固定页: "slide" 行进轮播, 轮播头("head")放在第一行
 */
@EFragment(R.layout.xrecycleview)
public class FixedFragment extends BaseRecycleFragment {
    private List<Article> articles = new MSaveList<>();
    private List<Article> sliderArticles = new MSaveList<>();

    @AfterViews
    void setViews() {
        setBackground(R.color.colorWhite);
        // The whole response is a single page, so the list is marked as having no further pages.
        setNoMoreFooter();
    }

    @Override
    protected BaseAdapter setBaAdapter() {
        FixedFragmentAdapter adapter = new FixedFragmentAdapter(getActivity(), articles, sliderArticles);
        adapter.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
            @Override
            public void onSliderClick(BaseSliderView slider) {
                for (Article article : sliderArticles) {
                    // The first slider article whose name equals the slide's description is
                    // opened; unlike list rows, no _columnId is passed.
                    if (TextUtils.equals(article.getName(), slider.getDescription())) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("_title", article.getName());
                        map.put("_url", article.getUrl());
                        map.put("_img", article.getImg());
                        map.put("_date", article.getDate());
                        openActivity(WebViewActivity_.class, getActivity(), map);
                        break;
                    }
                }
            }
        });
        return adapter;
    }

    @Background
    @Override
    protected void loadData() {
        // One request with no paging fields.
        String servData = NetHelper.getNoField(Constants.getFixedArticles, App.mRetrofit);
        if (TextUtils.isEmpty(servData)) {
            // An error row is only shown when there is nothing to display; a failed reload keeps
            // the old content.
            if (articles.isEmpty()) {
                loadError();
            }
        } else {
            parseArticles(servData);
            refreshView();
        }
    }

    /**
     * Builds the new lists locally and swaps them into the adapter's lists at the end, so the
     * adapter never sees a partly filled list.
     */
    @UiThread
    void parseArticles(String servData) {
        List<Article> list = new ArrayList<>();
        List<Article> slides = new ArrayList<>();
        Article head = null;
        try {
            JSONObject jsonObject = new JSONObject(servData);
            // On any status but "1" the server's desc is toasted and both lists end up empty, as
            // they also do after a JSONException.
            if ("1".equals(jsonObject.optString("status"))) {
                List<Article> ts = new Gson().fromJson(jsonObject.optString("data"),
                        new TypeToken<List<Article>>() {
                        }.getType());
                // Gson can return null, for example when data is missing or "null".
                if (ts == null) ts = new ArrayList<>();
                for (Article article : ts) {
                    // If several items are "head" the last one wins; every other showType stays in
                    // the list in server order.
                    if ("slide".equals(article.getShowType())) {
                        slides.add(article);
                    } else if ("head".equals(article.getShowType())) {
                        head = article;
                    } else {
                        list.add(article);
                    }
                }
            } else {
                showToastInUI(getActivity(), jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
        // A blank head is made when slides exist without one, so the slider still gets a row; for
        // example, [slide A, slide B, normal C] gives sliderArticles [A, B] and articles [head,
        // C].
        if (head == null && !slides.isEmpty()) {
            head = new Article();
            head.setShowType("head");
        }
        if (head != null) {
            list.add(0, head);
        }
        // clear plus addAll keeps the same list objects, which the adapter was given in
        // setBaAdapter.
        sliderArticles.clear();
        sliderArticles.addAll(slides);
        articles.clear();
        articles.addAll(list);
    }
}
