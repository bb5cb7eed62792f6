/*
 * Tests of small rules: splitting a combined article row, the font-size cycle, page counting, and
 * NetHelper's GET and POST calls built from a field map. A last Robolectric test checks how
 * ArticleFragment handles a refused, a status-less and a valid article reply. The NetHelper test
 * answers every request inside its own interceptor, so no server is involved. The others use the
 * setup in portal, which runs once for the class.
 */
package cn.brilelix.statecouncil.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import cn.brilelix.statecouncil.Phone;
import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.data.model.Article;
import cn.brilelix.statecouncil.net.RetrofitUtil;
import cn.brilelix.statecouncil.net.util.NetHelper;
import cn.brilelix.statecouncil.ui.activity.ArticleListActivity_;
import cn.brilelix.statecouncil.util.FontSize;
import cn.brilelix.statecouncil.util.PageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Retrofit;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @BeforeClass
    public static void portal() throws Exception {
        Phone.start();
    }

    @Test
    public void decomposeSplitsBothRowIntoTwoArticles() {
        Article both = new Article();
        // A "both" row packs two articles: name and url each hold two values separated by '|'.
        both.setName("A|B");
        both.setUrl("a.html|b.html");
        both.setImg("a.jpg");
        both.setShowType("both");
        both.setColumnId(101);
        List<Article> two = both.decomposeArticle();
        assertEquals(2, two.size());
        assertEquals("B", two.get(1).getName());
        assertEquals("b.html", two.get(1).getUrl());
        // Only the first part keeps the image, and the second gets "" rather than null. A missing
        // date also comes back as "", while show type and column id are copied to both parts.
        assertEquals("a.jpg", two.get(0).getImg());
        assertEquals("", two.get(1).getImg());
        assertEquals("", two.get(0).getDate());
        assertEquals("both", two.get(1).getShowType());
        assertEquals(101, two.get(1).getColumnId());
    }

    @Test
    public void fontSizeNextWraps() {
        assertEquals(FontSize.LARGER, FontSize.NORMAL.next());
        // next steps one size up, and from LARGEST it wraps around to SMALLEST.
        assertEquals(FontSize.SMALLEST, FontSize.LARGEST.next());
    }

    @Test
    public void pageManagerStopsAtLastPage() {
        PageManager pages = new PageManager();
        // A new PageManager has no next page until a count is set. With a count of 2, one nextPage
        // reaches the last page, and reset puts the index back to 0.
        assertFalse(pages.hasNextPage());
        pages.setPageCount(2);
        assertTrue(pages.hasNextPage());
        pages.nextPage();
        assertFalse(pages.hasNextPage());
        pages.reset();
        assertEquals(0, pages.getPageIndex());
    }

    @Test
    public void netHelperBuildsQueryAndSendsNullAsEmpty() throws Exception {
        List<Request> sent = new ArrayList<>();
        // The interceptor records each request and answers 200 "ok" itself without calling
        // proceed, so nothing leaves the process.
        Retrofit r = new RetrofitUtil().addIInterceptorListener(c -> {
            sent.add(c.request());
            return new Response.Builder().request(c.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.parse("text/plain"), "ok")).build();
        }).setInterceptor(true).setRetrofit();
        // LinkedHashMap keeps k before k2, which fixes the parameter order for the exact URL
        // comparison below.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("k", "v");
        // A null value must go out as an empty parameter, "k2=", both in the query string and in
        // the form body.
        map.put("k2", null);
        String url = "http://www.portal.example/mobile/x";
        assertEquals("ok", NetHelper.getByFieldMap(url, r, map));
        assertEquals(url + "?k=v&k2=", sent.get(0).url().toString());
        assertEquals("ok", NetHelper.postByFieldMap(url, r, map));
        Buffer body = new Buffer();
        sent.get(1).body().writeTo(body);
        // The body is compared as a set of pairs, so the assertion does not depend on the order of
        // the form fields.
        assertEquals(new HashSet<>(Arrays.asList("k=v", "k2=")), new HashSet<>(Arrays.asList(body.readUtf8().split("&"))));
    }

    @Test
    public void articleStatusZeroToastsDescAndMissingStatusFails() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ArticleListActivity_.class)
                .putExtra("title", "T").putExtra("url", "http://www.portal.example/mobile/getWorkList?catId=999");
        ArticleListActivity_ a = Robolectric.buildActivity(ArticleListActivity_.class, i).setup().get();
        Phone.settle();
        assertEquals("No such service list", ShadowToast.getTextOfLatestToast());
        ArticleFragment f = (ArticleFragment) a.getSupportFragmentManager().findFragmentById(R.id.holder);
        RecyclerView list = f.getView().findViewById(R.id.xrecycleview);
        // page is the tail of a reply holding one page with one article. Prefixed by "{" alone, it
        // lacks a status field.
        String page = "\"data\":{\"pageCount\":1,\"data\":[{\"id\":1,\"name\":\"X\"}]}}";
        // Counting toasts first lets the next assertions require exactly one more toast.
        int toasts = ShadowToast.shownToastCount();
        // Without a status field the reply is treated as a failure: no rows are added and one
        // toast is shown.
        f.parseArticles("{" + page);
        Phone.settle();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        // A status 1 reply whose data has no list must be handled without adding rows. The full
        // reply after it must then add its single article.
        f.parseArticles("{\"status\":1,\"data\":{}}");
        Phone.settle();
        f.parseArticles("{\"status\":1," + page);
        Phone.settle();
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
