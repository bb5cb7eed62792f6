/*
 * Robolectric tests of the user features: the interaction message list, login, logout, a user's
 * own messages split by reply state, and the SMS code request. After each click or load that
 * starts a request, the tests call Phone.settle before they read lists, toasts or stored data. Who
 * is logged in is read and written through UserServer, so login and logout are checked there as
 * well as by the screen finishing.
 */
package cn.brilelix.statecouncil;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import cn.brilelix.statecouncil.application.App;
import cn.brilelix.statecouncil.data.model.Message;
import cn.brilelix.statecouncil.data.model.User;
import cn.brilelix.statecouncil.data.server.UserServer;
import cn.brilelix.statecouncil.net.util.NetHelper;
import cn.brilelix.statecouncil.ui.activity.MainActivity_;
import cn.brilelix.statecouncil.ui.activity.MyMsgActivity_;
import cn.brilelix.statecouncil.ui.activity.user.LoginActivity_;
import cn.brilelix.statecouncil.ui.activity.user.UserInfoActivity_;
import cn.brilelix.statecouncil.ui.adapter.base.BaseAdapter;
import cn.brilelix.statecouncil.ui.fragment.MainFragment;
import cn.brilelix.statecouncil.ui.fragment.interaction.InteractionFragment;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserTest {
    @BeforeClass
    public static void portal() throws Exception {
        Phone.start();
    }

    /**
     * Reads titles from the adapter's data list rather than from row views, so it counts every
     * loaded message, including rows not laid out on screen. The fragment's view must hold a
     * RecyclerView with id xrecycleview, backed by a BaseAdapter whose items are Message.
     */
    static List<String> titles(Fragment f) {
        List<String> out = new ArrayList<>();
        RecyclerView rv = f.getView().findViewById(R.id.xrecycleview);
        for (Object o : ((BaseAdapter) rv.getAdapter()).getList()) out.add(((Message) o).getTitle());
        return out;
    }

    @Test
    public void interactionListShowsFirstPageOfMessages() throws Exception {
        MainActivity_ a = Robolectric.setupActivity(MainActivity_.class);
        // Clicking the connect tab brings up the interaction page, and settle lets its first load
        // finish before the fragment is looked up.
        a.findViewById(R.id.connectTab).performClick();
        Phone.settle();
        // The interaction fragment is nested, so it is found by tag in MainFragment's child
        // fragment manager, not in the activity's own.
        Fragment f = a.getSupportFragmentManager().findFragmentByTag(MainFragment.TAG).getChildFragmentManager()
                .findFragmentByTag(InteractionFragment.TAG);
        List<String> t = titles(f);
        // Ten titles means only the first page has been loaded; the replied message must be absent
        // from this list.
        assertEquals(10, t.size());
        assertTrue(t.contains("Please add a pedestrian crossing on Xinhua Road"));
        assertFalse(t.contains("Street lights out on Heping Lane")); // replied
        RecyclerView rv = f.getView().findViewById(R.id.xrecycleview);
        // Row 0 on screen must show the first adapter item, which ties the data order to the
        // laid-out list.
        TextView title = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title);
        assertEquals(t.get(0), title.getText().toString());
    }

    @Test
    public void loginEmptyRefusedThenStoresUser() throws Exception {
        LoginActivity_ a = Robolectric.setupActivity(LoginActivity_.class);
        EditText account = a.findViewById(R.id.account), password = a.findViewById(R.id.password);
        account.setText("zhangwei");
        a.findViewById(R.id.login).performClick();
        // With the password still empty, login is refused at once without any request, so the
        // toast is checked with no settle.
        assertEquals(a.getString(R.string.scr_login_empty), ShadowToast.getTextOfLatestToast());
        password.setText("wrong");
        a.findViewById(R.id.login).performClick();
        Phone.settle();
        // A wrong password reaches the server, its refusal text is shown as the toast, and no user
        // is stored.
        assertEquals("Wrong account or password", ShadowToast.getTextOfLatestToast());
        assertNull(new UserServer().queryUserFromRealm());
        password.setText("123456");
        a.findViewById(R.id.login).performClick();
        Phone.settle();
        User u = new UserServer().queryUserFromRealm();
        // Account zhangwei with password 123456 must store user 7, named Zhang Wei, and the login
        // screen then finishes.
        assertEquals(7, u.getId());
        assertEquals("Zhang Wei", u.getName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void logoutPostsAndDeletesUser() throws Exception {
        // Seeds a logged-in user 8, so UserInfoActivity_ has a name to show and a user to log out.
        new UserServer().addUserToRealm(new User(8, "Li Na"));
        List<Request> sent = Collections.synchronizedList(new ArrayList<Request>());
        // Rebuilds App.mRetrofit's client with an interceptor that records each request and then
        // lets it proceed unchanged. The list is synchronized because OkHttp may run the
        // interceptor on another thread.
        OkHttpClient c = ((OkHttpClient) App.mRetrofit.callFactory()).newBuilder()
                .addInterceptor(ch -> { sent.add(ch.request()); return ch.proceed(ch.request()); }).build();
        App.mRetrofit = App.mRetrofit.newBuilder().client(c).build();
        UserInfoActivity_ a = Robolectric.setupActivity(UserInfoActivity_.class);
        assertEquals("Li Na", ((TextView) a.findViewById(R.id.userName)).getText().toString());
        a.findViewById(R.id.logout).performClick();
        Phone.settle();
        assertEquals("http://www.portal.example/mobile/logout", sent.get(0).url().toString());
        // The logout body must be a form whose first field is userId=8, the seeded user's id.
        assertEquals("userId=8", ((FormBody) sent.get(0).body()).name(0) + "=" + ((FormBody) sent.get(0).body()).value(0));
        assertNull(new UserServer().queryUserFromRealm());
        assertTrue(a.isFinishing());
    }

    @Test
    public void myMessagesTwoPagesByReplyState() throws Exception {
        // User 7 is asked for; the assertions below expect page 0 to hold that user's messages
        // without a reply and page 1 those with one.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), MyMsgActivity_.class).putExtra("userId", 7);
        Activity a = Robolectric.buildActivity(MyMsgActivity_.class, in).setup().get();
        Phone.settle();
        List<Fragment> pages = ((MyMsgActivity_) a).getSupportFragmentManager().getFragments();
        assertEquals(2, pages.size());
        List<String> open = titles(pages.get(0));
        assertTrue(open.contains("When will the bus stop at the school be rebuilt?"));
        assertFalse(open.contains("Please add a pedestrian crossing on Xinhua Road")); // user 8
        assertFalse(open.contains("Street lights out on Heping Lane"));
        // Page 1 must hold exactly these two replied messages, in this order.
        assertEquals(java.util.Arrays.asList("Noise from the night market after 11 pm", "Street lights out on Heping Lane"), titles(pages.get(1)));
        // user 9 has 11 open messages: the second page is added to the first, a page without data adds nothing
        a = Robolectric.buildActivity(MyMsgActivity_.class, new Intent(in).putExtra("userId", 9)).setup().get();
        Phone.settle();
        Fragment open9 = ((MyMsgActivity_) a).getSupportFragmentManager().getFragments().get(0);
        ((RecyclerView) open9.getView().findViewById(R.id.xrecycleview)).scrollBy(0, 100000);
        // The scroll above runs far past the end, which makes the list ask for its next page;
        // settle lets that page arrive.
        Phone.settle();
        // Hands parseMessages a reply with status 1 and pageCount 2 but no data array; after both
        // real pages are loaded the count is 11, and it must stay 11.
        Phone.parse(open9, "parseMessages", "{\"status\":1,\"data\":{\"pageCount\":2}}");
        assertEquals(11, titles(open9).size());
    }

    @Test
    public void smsCodeOkRefusedOrEmpty() throws Exception {
        // Going offline is undone in finally, so a failing assertion cannot leave the later calls
        // offline. Offline, sendMessage must return NetHelper.EMPTY rather than throw.
        try {
            ServiceTest.online(false);
            assertEquals(NetHelper.EMPTY, NetHelper.sendMessage(Collections.<String, Object>singletonMap("phone", "13800000000")));
        } finally {
            ServiceTest.online(true);
        }
        assertEquals(NetHelper.OK, NetHelper.sendMessage(Collections.<String, Object>singletonMap("phone", "13800000000")));
        // A number the server refuses makes sendMessage return the server's own desc text instead
        // of NetHelper.OK.
        assertEquals("Invalid phone number", NetHelper.sendMessage(Collections.<String, Object>singletonMap("phone", "123")));
    }
}
