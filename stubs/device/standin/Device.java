// Stand-in for the phone, not a real device: runs the app under Robolectric against the Portal stand-in, driven by
// commands read one a line from stdin or a file. Web pages are fetched from the portal and shown as text.
package standin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Device {
    private static final String APP = "cn.brilelix.statecouncil.ui.activity.";
    private static final Pattern HTML = Pattern.compile("<a [^>]*href=\"([^\"]*)\"[^>]*>(.*?)</a>"
            + "|<(?:input|textarea)[^>]*name=\"([^\"]*)\"[^>]*>|<button[^>]*>(.*?)</button>|>([^<]+)<");
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<WebView, String[]> web = new WeakHashMap<>(); // last loaded url, page url, page html
    private final Map<String, String> fields = new HashMap<>(); // typed into web forms
    private int toasts;
    private long lastTap;
    private Bitmap frame;

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        if (args.length > 0) System.setProperty("device.input", args[0]);
        Result r = new JUnitCore().run(Device.class);
        for (Failure f : r.getFailures()) System.out.println("device stopped: " + f.getTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        System.out.println("portal on 127.0.0.1:" + Portal.start().port());
        String file = System.getProperty("device.input");
        BufferedReader in = new BufferedReader(new InputStreamReader(file == null ? System.in : new FileInputStream(file), "UTF-8"));
        open(new Intent(app(), Class.forName(APP + "MainActivity_")));
        for (String line = "show"; line != null && !line.trim().equals("quit"); line = in.readLine()) {
            String[] w = line.trim().split("\\s+", 2);
            if (w[0].isEmpty() || w[0].startsWith("#")) continue;
            System.out.println("> " + line.trim());
            try {
                System.out.println(command(w[0], w.length > 1 ? w[1] : ""));
            } catch (Throwable t) {
                System.out.println("error: " + t);
            }
            settle();
            if (stack.isEmpty()) break;
            System.out.println("[" + top().getClass().getSimpleName() + "]");
            for (String s : screen()) System.out.println("  " + s);
        }
        System.out.println(stack.isEmpty() ? "the app has closed" : "quit");
    }

    private String command(String cmd, String arg) throws Exception {
        switch (cmd) {
            case "show": return "screen";
            case "tap": return tap(arg);
            case "type":
                String[] p = arg.split("\\s+", 2);
                View v = find(p[0], true);
                // The whole text is put into the field in one setText call, with no key events. A
                // phone's keyboard sends the input step by step.
                if (v instanceof EditText) ((EditText) v).setText(p.length > 1 ? p[1] : "");
                else fields.put(p[0], p.length > 1 ? p[1] : "");
                return "typed into " + (v instanceof EditText ? "" : "web field ") + p[0];
            case "menu": return menu(arg);
            case "back":
                top().onBackPressed();
                return "back";
            case "swipe": return swipe(arg);
            case "scroll": return scroll(arg);
            case "wait": return waitIdle();
            case "shot":
                frame();
                try (FileOutputStream out = new FileOutputStream(arg)) {
                    frame.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                return "saved " + arg;
            case "start": return start(arg.split("\\s+"));
            default: return "commands: show, tap TEXT|ID, type ID TEXT, menu ID, back, swipe ID, scroll ID, wait, "
                    + "shot FILE.png, start SCREEN key=value..., quit";
        }
    }

    private static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    // Runs the main looper (at least half a second of its clock, for animations) and draws frames, following
    // started and finished activities and loaded web pages until nothing more happens.
    private void settle() {
        for (int round = 0; round < 100 && !stack.isEmpty(); round++) {
            boolean changed = round < 10;
            try {
                // The main looper moves only when it is idled here. Posted work and animations
                // advance in 50 ms steps of its own clock, not in real time as they would on a
                // phone.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                frame();
                Intent next = shadowOf(app()).getNextStartedActivity();
                if (next != null) changed |= open(next);
                for (int k = stack.size() - 1; k >= 0; k--) {
                    if (stack.get(k).get().isFinishing()) {
                        close(k, true);
                        changed = true;
                    }
                }
                if (!stack.isEmpty()) changed |= pages();
            } catch (Throwable t) {
                System.out.println("app error: " + t + (t.getStackTrace().length > 0 ? " at " + t.getStackTrace()[0] : ""));
            }
            if (!changed) break;
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    // Draws the window as the phone does each frame: scrolling views (pagers, drawers) move on in computeScroll.
    private void frame() {
        View root = top().getWindow().getDecorView();
        if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight())
            frame = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(frame));
    }

    private boolean open(Intent intent) throws Exception {
        ComponentName c = intent.getComponent();
        if (c == null) {
            // An intent without a component, which a phone would resolve to another app or to a
            // chooser, is only printed here and starts nothing. A chooser's wrapped intent is
            // shown by its text.
            Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            System.out.println(inner != null ? "share sheet: " + inner.getStringExtra(Intent.EXTRA_TEXT)
                    : "handed to another app: " + intent.getAction() + " " + intent.getDataString());
            return false;
        }
        Class<? extends Activity> cls = Class.forName(c.getClassName()).asSubclass(Activity.class);
        for (int k = 0; k < stack.size(); k++) {
            if (stack.get(k).get().getClass() != cls || app().getPackageManager()
                    .getActivityInfo(c, 0).launchMode != ActivityInfo.LAUNCH_SINGLE_TASK) continue;
            while (stack.size() > k + 1) close(stack.size() - 1, false);
            stack.get(k).restart().newIntent(intent).resume();
            System.out.println("back to " + cls.getSimpleName());
            return true;
        }
        // A phone creates the new activity once the old one is paused and stops the old one only
        // after the new one is shown. Here the old top is both paused and stopped before the new
        // activity is built.
        if (!stack.isEmpty()) stack.get(stack.size() - 1).pause().stop();
        stack.add(Robolectric.buildActivity(cls, intent).setup());
        System.out.println("opened " + cls.getSimpleName());
        return true;
    }

    private void close(int k, boolean resumeBelow) {
        boolean wasTop = k == stack.size() - 1;
        ActivityController<? extends Activity> c = stack.remove(k);
        if (wasTop) c.pause().stop();
        c.destroy();
        System.out.println("closed " + c.get().getClass().getSimpleName());
        if (wasTop && resumeBelow && !stack.isEmpty()) stack.get(stack.size() - 1).restart().resume();
    }

    private List<View> visible() {
        List<View> out = new ArrayList<>();
        walk(top().getWindow().getDecorView(), out, false);
        return out;
    }

    // A strip that scrolls sideways (the column tabs) counts its children scrolled out of sight too; the system
    // web view inside the X5 one is laid out at 0x0 here and counts as shown with its parent.
    private static void walk(View v, List<View> out, boolean strip) {
        if (!v.isShown() || !strip && !(v instanceof WebView) && !v.getGlobalVisibleRect(new Rect())) return;
        out.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            walk(((ViewGroup) v).getChildAt(i), out, strip || v instanceof HorizontalScrollView);
    }

    private static String idName(int id) {
        try {
            return id == View.NO_ID || id == 0 ? null : app().getResources().getResourceEntryName(id);
        } catch (Exception e) {
            return null;
        }
    }

    private static String label(View v, String text) {
        return (idName(v.getId()) == null ? "" : "[" + idName(v.getId()) + "] ") + text.replace('\n', ' ');
    }

    // The top screen's visible texts with view ids, lists, pagers, menu items and web pages.
    private List<String> screen() {
        List<String> out = new ArrayList<>();
        for (View v : visible()) {
            String t = null;
            String[] st = v instanceof WebView ? web.get(v) : null;
            if (st != null && st[2] == null) {
                out.add(label(v, "web page, nothing loaded"));
            } else if (st != null) {
                out.add(label(v, "web page " + st[1]));
                if (!st[2].contains("<")) out.add("  web: " + st[2].substring(0, Math.min(300, st[2].length())));
                for (Matcher m = HTML.matcher(st[2].replaceAll("(?s)<script.*?</script>|<head>.*?</head>", "")); m.find(); ) {
                    if (m.group(1) != null) out.add("  web link: " + m.group(2) + " -> " + m.group(1));
                    else if (m.group(3) != null) out.add("  web field " + m.group(3) + ": " + fields.getOrDefault(m.group(3), ""));
                    else if (m.group(4) != null) out.add("  web button: " + m.group(4));
                    else if (!m.group(5).trim().isEmpty()) out.add("  web: " + m.group(5).trim());
                }
            } else if (v instanceof TextView && !v.getClass().getName().endsWith("ActionMenuItemView")) {
                CharSequence c = ((TextView) v).getText();
                if (v instanceof EditText) t = "field: " + c + (c.length() == 0 ? "(" + ((EditText) v).getHint() + ")" : "");
                else if (c.length() > 0 || v instanceof CompoundButton) t = c.toString();
                if (v instanceof CompoundButton) t += ((CompoundButton) v).isChecked() ? " (on)" : " (off)";
            } else if (v instanceof ViewPager && ((ViewPager) v).getAdapter() != null) {
                t = "pager page " + (((ViewPager) v).getCurrentItem() + 1) + "/" + ((ViewPager) v).getAdapter().getCount();
            } else if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null) {
                t = "list of " + ((RecyclerView) v).getAdapter().getItemCount() + " items";
            }
            if (t != null) out.add(label(v, t));
            Menu menu = v instanceof Toolbar ? ((Toolbar) v).getMenu() : null;
            for (int i = 0; menu != null && i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                if (item.isVisible()) out.add("[" + idName(item.getItemId()) + "] menu: " + item.getTitle()
                        + (item.isCheckable() ? item.isChecked() ? " (on)" : " (off)" : ""));
            }
        }
        return out;
    }

    // A visible view by id name, else by text: exact, then contained.
    private View find(String what, boolean byIdOnly) {
        List<View> views = visible();
        for (View v : views) if (what.equals(idName(v.getId()))) return v;
        for (View v : byIdOnly ? new ArrayList<View>() : views)
            if (v instanceof TextView && what.equals(((TextView) v).getText().toString().trim())) return v;
        for (View v : byIdOnly ? new ArrayList<View>() : views)
            if (v instanceof TextView && ((TextView) v).getText().toString().toLowerCase().contains(what.toLowerCase())) return v;
        return null;
    }

    private String tap(String what) throws Exception {
        Thread.sleep(Math.max(0, lastTap + 600 - System.currentTimeMillis())); // a finger's taps; the app drops double taps
        lastTap = System.currentTimeMillis();
        View v = find(what, false);
        if (v != null) {
            View c = v;
            while (!c.isClickable() && !c.hasOnClickListeners() && c.getParent() instanceof View) c = (View) c.getParent();
            // The tap calls performClick on the nearest clickable ancestor. No touch events are
            // dispatched, so touch listeners and pressed states that a real finger would trigger
            // never run.
            c.performClick();
            return "tapped " + label(v, v instanceof TextView ? ((TextView) v).getText().toString() : "");
        }
        for (View w : visible()) {
            String[] st = w instanceof WebView ? web.get(w) : null;
            for (Matcher m = HTML.matcher(st == null || st[2] == null ? "" : st[2]); m.find(); ) {
                if (m.group(1) != null && m.group(2).contains(what)) {
                    String href = m.group(1).matches("[a-z]+:.*") ? m.group(1) : new URL(new URL(st[1]), m.group(1)).toString();
                    WebViewClient c = ((ShadowWebView) Shadow.extract(w)).getWebViewClient();
                    if (c == null || !c.shouldOverrideUrlLoading((WebView) w, href)) ((WebView) w).loadUrl(href);
                    return "tapped web link " + href;
                }
                if (m.group(4) != null && m.group(4).contains(what)) return submit((WebView) w, st[2]);
            }
        }
        return "nothing to tap called " + what;
    }

    // What the portal's form script does: collect the form's fields and the user id, and post them through the bridge.
    private String submit(WebView w, String html) throws Exception {
        Matcher action = Pattern.compile("data-url=\"([^\"]*)\"").matcher(html);
        Object bridge = ((ShadowWebView) Shadow.extract(w)).getJavascriptInterface("Android");
        if (!action.find() || bridge == null) return "the button does nothing here";
        Map<String, String> form = new LinkedHashMap<>();
        for (Matcher f = Pattern.compile("<(?:input|textarea)[^>]*name=\"([^\"]*)\"").matcher(html); f.find(); )
            form.put(f.group(1), fields.getOrDefault(f.group(1), ""));
        form.put("userId", "" + bridge.getClass().getMethod("getUidFromAndroid").invoke(bridge));
        String json = new Gson().toJson(form);
        bridge.getClass().getMethod("getJSONFromServiceUrls", String.class, String.class).invoke(bridge, json, action.group(1));
        return "web form sends " + json + " to " + action.group(1);
    }

    // A web view's newly loaded http page, or the one it went back to, is fetched from the portal (cookies kept)
    // and the app's clients are told; a javascript: url is reported.
    private boolean pages() throws Exception {
        boolean changed = false;
        for (View v : visible()) {
            if (!(v instanceof WebView)) continue;
            WebView w = (WebView) v;
            ShadowWebView s = Shadow.extract(w);
            String[] st = web.get(w);
            if (st == null) web.put(w, st = new String[3]);
            String url = s.getLastLoadedUrl(), back = w.getUrl();
            if (url != null && !url.equals(st[0])) {
                st[0] = url;
                if (url.startsWith("javascript:")) System.out.println("web page runs " + url);
                else s.pushEntryToHistory(url);
            } else if (st[1] != null && back != null && back.startsWith("http") && !back.equals(st[1])) {
                url = back;
            } else continue;
            changed = true;
            if (url.startsWith("javascript:")) continue;
            st[1] = url;
            try {
                URLConnection con = new URL(url).openConnection();
                for (Map.Entry<String, List<String>> h : con.getHeaderFields().entrySet())
                    for (String c : "Set-Cookie".equalsIgnoreCase(h.getKey()) ? h.getValue() : new ArrayList<String>())
                        CookieManager.getInstance().setCookie(url, c);
                Scanner sc = new Scanner(con.getInputStream(), "UTF-8").useDelimiter("\\A");
                st[2] = sc.hasNext() ? sc.next() : "";
            } catch (Exception e) {
                st[2] = "<p>page not loaded: " + e + "</p>";
            }
            // onPageStarted, the single progress report of 100 and onPageFinished all fire
            // together after the whole body has been read. The favicon is null. A real web view
            // calls onPageStarted before loading and reports progress in between.
            if (s.getWebViewClient() != null) s.getWebViewClient().onPageStarted(w, url, null);
            if (s.getWebChromeClient() != null) s.getWebChromeClient().onProgressChanged(w, 100);
            if (s.getWebViewClient() != null) s.getWebViewClient().onPageFinished(w, url);
        }
        return changed;
    }

    private String menu(String what) {
        int id = app().getResources().getIdentifier(what, "id", app().getPackageName());
        MenuItem item = null;
        for (View v : visible()) if (v instanceof Toolbar && item == null) item = ((Toolbar) v).getMenu().findItem(id);
        if (item == null) return "no menu item " + what;
        top().onOptionsItemSelected(item);
        return "menu " + what + " (" + item.getTitle() + ")";
    }

    // The first visible pager (inside the view with that id, if one is given) that has a next page goes to it.
    private String swipe(String what) {
        for (View v : visible()) {
            boolean named = what.isEmpty();
            for (View c = v; c != null && !named; c = c.getParent() instanceof View ? (View) c.getParent() : null)
                named = what.equals(idName(c.getId()));
            ViewPager p = v instanceof ViewPager ? (ViewPager) v : null;
            if (!named || p == null || p.getAdapter() == null || p.getCurrentItem() + 1 >= p.getAdapter().getCount()) continue;
            // The page changes with no drag and no smooth scroll. Page-selected callbacks still
            // fire, but the dragging and settling scroll states that a finger's swipe would
            // produce never occur.
            p.setCurrentItem(p.getCurrentItem() + 1, false);
            return "swiped " + label(p, "to page " + (p.getCurrentItem() + 1) + "/" + p.getAdapter().getCount());
        }
        return "no pager " + what + " with a next page";
    }

    private String scroll(String what) {
        for (View v : visible()) {
            if (!(v instanceof RecyclerView) || !what.isEmpty() && !what.equals(idName(v.getId()))) continue;
            RecyclerView rv = (RecyclerView) v;
            int n = rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
            // The list jumps straight to its last position. It does not pass the items in between,
            // as a finger's fling would.
            rv.scrollToPosition(Math.max(0, n - 1));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            rv.scrollBy(0, -1); // a finger's last move, onto the end
            rv.scrollBy(0, 2);
            return "scrolled " + label(rv, "to its end (item " + n + ")");
        }
        return "no list " + what + " to scroll";
    }

    // Settles until the screen has not changed for a second (at most 30 s): background loads have come in.
    private String waitIdle() throws InterruptedException {
        long start = System.currentTimeMillis(), since = start;
        for (String last = null, now; System.currentTimeMillis() - since < 1000 && System.currentTimeMillis() - start < 30000; ) {
            settle();
            Thread.sleep(50);
            now = stack.isEmpty() ? "" : String.join("\n", screen());
            if (!now.equals(last)) since = System.currentTimeMillis();
            last = now;
        }
        return "waited " + (System.currentTimeMillis() - start) + " ms";
    }

    private String start(String[] p) throws Exception {
        Intent i = null;
        for (String pkg : new String[]{"", "user.", "service."}) {
            try {
                i = i != null ? i : new Intent(app(), Class.forName(APP + pkg + p[0] + "_"));
            } catch (ClassNotFoundException e) {
                // not in this package
            }
        }
        if (i == null) return "no screen " + p[0];
        for (int k = 1; k < p.length; k++) {
            String key = p[k].split("=", 2)[0], value = p[k].substring(key.length()).replaceFirst("^=", "");
            if (value.matches("-?\\d+")) i.putExtra(key, Integer.parseInt(value));
            else i.putExtra(key, value);
        }
        open(i);
        return "started " + p[0];
    }
}
