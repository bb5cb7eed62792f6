// Stand-in for the phone, not a real device: runs the app under Robolectric against the Portal stand-in and
// drives it with commands read one a line from stdin or a file (show, tap, type, menu, back, swipe, scroll,
// wait, shot, start, quit). Web pages are fetched from the portal and shown as text; no JavaScript runs, a form
// button calls the Android bridge the page's script names with the form's fields.
package standin;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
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
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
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
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Device {
    private static final String APP = "cn.brilelix.statecouncil.ui.activity.";
    private static final Pattern HTML = Pattern.compile("<a [^>]*href=\"([^\"]*)\"[^>]*>(.*?)</a>"
            + "|<(?:input|textarea)[^>]*name=\"([^\"]*)\"[^>]*>|<button[^>]*>(.*?)</button>|>([^<]+)<", Pattern.DOTALL);
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<WebView, String[]> web = new WeakHashMap<>(); // last loaded url, page url, page html
    private final Map<String, String> fields = new HashMap<>(); // typed into web forms
    private int toasts;
    private Bitmap frame;
    private long lastTap;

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
        InputStream src = file == null ? System.in : new FileInputStream(file);
        BufferedReader in = new BufferedReader(new InputStreamReader(src, StandardCharsets.UTF_8));
        open(new Intent(app(), Class.forName(APP + "MainActivity_")));
        settle();
        show();
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            if (line.equals("quit")) break;
            try {
                System.out.println(command(line));
            } catch (Throwable t) {
                System.out.println("error: " + t);
            }
            settle();
            if (stack.isEmpty()) {
                System.out.println("the app has closed");
                break;
            }
            show();
        }
    }

    private String command(String line) throws Exception {
        String[] w = line.split("\\s+", 2);
        String arg = w.length > 1 ? w[1] : "";
        switch (w[0]) {
            case "show": return "screen";
            case "tap": return tap(arg);
            case "type":
                String[] p = arg.split("\\s+", 2);
                String text = p.length > 1 ? p[1] : "";
                View v = find(p[0], true);
                if (v instanceof EditText) {
                    v.requestFocus();
                    ((EditText) v).setText(text);
                    return "typed into " + p[0];
                }
                fields.put(p[0], text);
                return "typed into web field " + p[0];
            case "menu": return menu(arg);
            case "back":
                if (dialog() != null) dialog().onBackPressed();
                else top().onBackPressed();
                return "back";
            case "swipe": return swipe(arg);
            case "scroll": return scroll(arg);
            case "wait": return waitIdle();
            case "shot": return shot(arg);
            case "start": return start(arg.split("\\s+"));
            default: return "commands: show, tap TEXT|ID, type ID TEXT, menu ID, back, swipe ID, scroll ID, wait, "
                    + "shot FILE.png, start SCREEN key=value..., quit";
        }
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    private static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    // Runs what the main looper holds and follows started and finished activities and loaded web pages.
    private void settle() {
        for (int round = 0; round < 100 && !stack.isEmpty(); round++) {
            boolean changed = round < 10; // at least half a second of animation time
            try {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                frame();
                Intent next = shadowOf(app()).getNextStartedActivity();
                if (next != null) changed = open(next);
                for (int k = stack.size() - 1; k >= 0; k--) {
                    if (stack.get(k).get().isFinishing()) {
                        close(k, true);
                        changed = true;
                    }
                }
                if (!stack.isEmpty()) changed |= pages();
            } catch (Throwable t) {
                System.out.println("app error: " + t);
                StackTraceElement[] st = t.getStackTrace();
                for (int i = 0; i < Math.min(4, st.length); i++) System.out.println("    at " + st[i]);
            }
            if (!changed) break;
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    // Draws the screen once, as the phone does each frame; scrolling views (pagers, drawers) move on in computeScroll.
    private void frame() {
        if (stack.isEmpty()) return;
        View root = top().getWindow().getDecorView();
        if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight())
            frame = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        root.draw(canvas);
        if (dialog() != null) {
            View d = dialog().getWindow().getDecorView();
            canvas.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
        }
    }

    private boolean open(Intent intent) throws Exception {
        ComponentName c = intent.getComponent();
        if (c == null) {
            Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            System.out.println(inner != null ? "share sheet \"" + intent.getCharSequenceExtra(Intent.EXTRA_TITLE) + "\": "
                    + inner.getStringExtra(Intent.EXTRA_TEXT) : "handed to another app: " + intent.getAction() + " " + intent.getDataString());
            return false;
        }
        Class<? extends Activity> cls = Class.forName(c.getClassName()).asSubclass(Activity.class);
        ActivityInfo info = app().getPackageManager().getActivityInfo(c, 0);
        if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int k = 0; k < stack.size(); k++) {
                if (stack.get(k).get().getClass() != cls) continue;
                while (stack.size() > k + 1) close(stack.size() - 1, false);
                stack.get(k).restart().newIntent(intent).resume();
                System.out.println("back to " + cls.getSimpleName());
                return true;
            }
        }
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
        if (dialog() != null) walk(dialog().getWindow().getDecorView(), out);
        walk(top().getWindow().getDecorView(), out);
        return out;
    }

    private static void walk(View v, List<View> out) {
        // the system web view inside the X5 one is laid out at 0x0 here: it counts as shown with its parent
        if (!v.isShown() || !(v instanceof WebView) && !v.getGlobalVisibleRect(new Rect())) return;
        out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) walk(((ViewGroup) v).getChildAt(i), out);
    }

    private static String idName(int id) {
        try {
            return id == View.NO_ID || id == 0 ? null : app().getResources().getResourceEntryName(id);
        } catch (Exception e) {
            return null;
        }
    }

    private void show() {
        System.out.println("[" + top().getClass().getSimpleName() + (dialog() != null ? " + dialog" : "") + "]");
        for (String s : screen()) System.out.println("  " + s);
    }

    private List<String> screen() {
        List<String> out = new ArrayList<>();
        for (View v : visible()) {
            String id = idName(v.getId()), t = null;
            if (v instanceof WebView && web.get(v) != null) {
                String[] st = web.get(v);
                out.add((id == null ? "" : "[" + id + "] ") + "web page " + st[1]);
                if (!st[2].contains("<")) out.add("  web: " + st[2].substring(0, Math.min(300, st[2].length())));
                Matcher m = HTML.matcher(st[2].replaceAll("(?s)<script.*?</script>|<head>.*?</head>", ""));
                while (m.find()) {
                    if (m.group(1) != null) out.add("  web link: " + m.group(2) + " -> " + m.group(1));
                    else if (m.group(3) != null) out.add("  web field " + m.group(3) + ": " + fields.getOrDefault(m.group(3), ""));
                    else if (m.group(4) != null) out.add("  web button: " + m.group(4));
                    else if (!m.group(5).trim().isEmpty()) out.add("  web: " + m.group(5).trim());
                }
            } else if (v instanceof TextView && !v.getClass().getName().endsWith("ActionMenuItemView")) {
                CharSequence c = ((TextView) v).getText();
                if (v instanceof EditText) t = "field: " + c + (c.length() == 0 && ((EditText) v).getHint() != null ? "(" + ((EditText) v).getHint() + ")" : "");
                else if (c.length() > 0 || v instanceof CompoundButton) t = c.toString();
                if (v instanceof CompoundButton) t += ((CompoundButton) v).isChecked() ? " (on)" : " (off)";
            } else if (v instanceof ViewPager && ((ViewPager) v).getAdapter() != null) {
                t = "pager page " + (((ViewPager) v).getCurrentItem() + 1) + "/" + ((ViewPager) v).getAdapter().getCount();
            } else if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null) {
                t = "list of " + ((RecyclerView) v).getAdapter().getItemCount() + " items";
            } else if (id != null && v.hasOnClickListeners()) {
                t = "(button)";
            }
            if (t != null) out.add((id == null ? "" : "[" + id + "] ") + t.replace('\n', ' '));
            if (v instanceof Toolbar) {
                Menu menu = ((Toolbar) v).getMenu();
                for (int i = 0; i < menu.size(); i++)
                    if (menu.getItem(i).isVisible()) out.add("[" + idName(menu.getItem(i).getItemId()) + "] menu: " + menu.getItem(i).getTitle()
                            + (menu.getItem(i).isCheckable() ? menu.getItem(i).isChecked() ? " (on)" : " (off)" : ""));
            }
        }
        return out;
    }

    // A view by id name, else by text (exact, then contained).
    private View find(String what, boolean byIdOnly) {
        List<View> views = visible();
        for (View v : views) if (what.equals(idName(v.getId()))) return v;
        if (byIdOnly) return null;
        for (View v : views) if (v instanceof TextView && what.equals(((TextView) v).getText().toString().trim())) return v;
        for (View v : views)
            if (v instanceof TextView && ((TextView) v).getText().toString().toLowerCase().contains(what.toLowerCase())) return v;
        return null;
    }

    private String tap(String what) throws Exception {
        // taps come at least 0.6 s apart in real time, as a finger's do (the app ignores double taps)
        Thread.sleep(Math.max(0, lastTap + 600 - System.currentTimeMillis()));
        lastTap = System.currentTimeMillis();
        View v = find(what, false);
        if (v != null) {
            for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
                if (c.getParent() instanceof AdapterView && !c.hasOnClickListeners()) {
                    AdapterView<?> av = (AdapterView<?>) c.getParent();
                    int pos = av.getPositionForView(c);
                    av.performItemClick(c, pos, av.getItemIdAtPosition(pos));
                    return "tapped item " + pos + " of a list";
                }
                if (c.isClickable() || c.hasOnClickListeners()) {
                    c.performClick();
                    return "tapped " + describe(v);
                }
            }
            v.performClick();
            return "tapped " + describe(v);
        }
        for (View w : visible()) {
            String[] st = w instanceof WebView ? web.get(w) : null;
            if (st == null) continue;
            Matcher m = HTML.matcher(st[2]);
            while (m.find()) {
                if (m.group(1) != null && m.group(2).contains(what)) {
                    String href = m.group(1).matches("^[a-z]+:.*") ? m.group(1) : new URL(new URL(st[1]), m.group(1)).toString();
                    WebViewClient c = ((ShadowWebView) Shadow.extract(w)).getWebViewClient();
                    if (c == null || !c.shouldOverrideUrlLoading((WebView) w, href)) ((WebView) w).loadUrl(href);
                    return "tapped web link " + href;
                }
                if (m.group(4) != null && m.group(4).contains(what)) return submit((WebView) w, st[2]);
            }
        }
        return "nothing to tap called " + what;
    }

    private static String describe(View v) {
        String id = idName(v.getId());
        return (id == null ? "" : "[" + id + "] ") + (v instanceof TextView ? ((TextView) v).getText() : v.getClass().getSimpleName());
    }

    // What the page's form script does: collect the fields and call the bridge method it names.
    private String submit(WebView w, String html) throws Exception {
        Matcher call = Pattern.compile("Android\\.(getJSONFromServiceUrls\\w*)\\(").matcher(html);
        Matcher action = Pattern.compile("data-url=\"([^\"]*)\"").matcher(html);
        Object bridge = ((ShadowWebView) Shadow.extract(w)).getJavascriptInterface("Android");
        if (!call.find() || !action.find() || bridge == null) return "the button does nothing here";
        Map<String, String> form = new LinkedHashMap<>();
        Matcher f = Pattern.compile("<(?:input|textarea)[^>]*name=\"([^\"]*)\"").matcher(html);
        while (f.find()) form.put(f.group(1), fields.getOrDefault(f.group(1), ""));
        if (html.contains("Android.getUidFromAndroid"))
            form.put("userId", String.valueOf(bridge.getClass().getMethod("getUidFromAndroid").invoke(bridge)));
        String json = new Gson().toJson(form);
        for (Method m : bridge.getClass().getMethods()) {
            if (!m.getName().equals(call.group(1))) continue;
            m.invoke(bridge, m.getParameterCount() == 2 ? new Object[]{json, action.group(1)} : new Object[]{json, action.group(1), "1"});
        }
        return "web form sends " + json + " to " + action.group(1);
    }

    // Web views: a newly loaded http page is fetched from the portal and reported to the app's clients.
    private boolean pages() throws Exception {
        boolean changed = false;
        for (View v : visible()) {
            if (!(v instanceof WebView)) continue;
            ShadowWebView s = Shadow.extract(v);
            String[] st = web.get(v);
            if (st == null) web.put((WebView) v, st = new String[3]);
            String url = s.getLastLoadedUrl();
            if (url != null && !url.equals(st[0])) {
                st[0] = url;
                if (url.startsWith("javascript:")) System.out.println("web page runs " + url);
                else load((WebView) v, s, url, true);
                changed = true;
            } else if (st[1] != null && ((WebView) v).getUrl() != null && ((WebView) v).getUrl().startsWith("http")
                    && !((WebView) v).getUrl().equals(st[1])) {
                load((WebView) v, s, ((WebView) v).getUrl(), false);
                changed = true;
            }
        }
        return changed;
    }

    private void load(WebView v, ShadowWebView s, String url, boolean push) {
        if (push) s.pushEntryToHistory(url);
        String[] st = web.get(v);
        st[1] = url;
        try {
            URLConnection con = new URL(url).openConnection();
            for (Map.Entry<String, List<String>> h : con.getHeaderFields().entrySet())
                if ("Set-Cookie".equalsIgnoreCase(h.getKey())) for (String c : h.getValue()) CookieManager.getInstance().setCookie(url, c);
            InputStream in = con.getInputStream();
            java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
            st[2] = new String(b.toByteArray(), StandardCharsets.UTF_8);
            in.close();
        } catch (Exception e) {
            st[2] = "<p>page not loaded: " + e + "</p>";
        }
        WebViewClient c = s.getWebViewClient();
        WebChromeClient chrome = s.getWebChromeClient();
        if (c != null) c.onPageStarted(v, url, null);
        if (chrome != null) chrome.onProgressChanged(v, 100);
        if (c != null) c.onPageFinished(v, url);
    }

    private String menu(String what) {
        Toolbar tb = null;
        for (View v : visible()) if (v instanceof Toolbar) tb = tb == null ? (Toolbar) v : tb;
        int id = app().getResources().getIdentifier(what, "id", app().getPackageName());
        MenuItem item = tb == null ? null : tb.getMenu().findItem(id);
        if (item == null && shadowOf(top()).getOptionsMenu() != null) item = shadowOf(top()).getOptionsMenu().findItem(id);
        if (item == null && what.equals("home")) item = new RoboMenuItem(android.R.id.home);
        if (item == null) return "no menu item " + what;
        top().onOptionsItemSelected(item);
        return "menu " + what + " (" + item.getTitle() + ")";
    }

    private boolean matches(View v, String what) {
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null)
            if (what.isEmpty() || what.equals(idName(c.getId()))) return true;
        return false;
    }

    private String swipe(String what) {
        for (View v : visible()) {
            if (!(v instanceof ViewPager) || !matches(v, what)) continue;
            ViewPager p = (ViewPager) v;
            if (p.getAdapter() == null || p.getCurrentItem() + 1 >= p.getAdapter().getCount()) continue;
            p.setCurrentItem(p.getCurrentItem() + 1, false);
            return "swiped " + describe(p) + " to page " + (p.getCurrentItem() + 1) + "/" + p.getAdapter().getCount();
        }
        return "no pager " + what + " with a next page";
    }

    private String scroll(String what) {
        for (View v : visible()) {
            if (!what.isEmpty() && !what.equals(idName(v.getId()))) continue;
            if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null) {
                int n = ((RecyclerView) v).getAdapter().getItemCount();
                RecyclerView rv = (RecyclerView) v;
                rv.smoothScrollToPosition(Math.max(0, n - 1));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                rv.scrollBy(0, -1); // settle exactly at the end, as a finger's last move does
                rv.scrollBy(0, rv.getHeight());
                return "scrolled " + describe(v) + " to its end (item " + n + ")";
            }
            if (v instanceof ScrollView) {
                ((ScrollView) v).fullScroll(View.FOCUS_DOWN);
                return "scrolled " + describe(v) + " to its end";
            }
        }
        return "no list " + what + " to scroll";
    }

    // Idles the main looper (advancing its clock) until the screen has not changed for a second.
    private String waitIdle() throws InterruptedException {
        long start = System.currentTimeMillis(), since = start;
        String last = null;
        while (System.currentTimeMillis() - start < 30000) {
            settle();
            Thread.sleep(50);
            String now = String.join("\n", screen());
            if (!now.equals(last)) {
                last = now;
                since = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - since >= 1000) break;
        }
        return "waited " + (System.currentTimeMillis() - start) + " ms";
    }

    private String shot(String file) throws Exception {
        frame();
        try (FileOutputStream out = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return "saved " + file + " (" + frame.getWidth() + "x" + frame.getHeight() + ")";
    }

    private String start(String[] p) throws Exception {
        Class<?> cls = null;
        for (String pkg : new String[]{"", "user.", "service."}) {
            try {
                cls = Class.forName(APP + pkg + p[0].replaceAll("_$", "") + "_");
                break;
            } catch (ClassNotFoundException e) {
                // try the next package
            }
        }
        if (cls == null) return "no screen " + p[0];
        Intent i = new Intent(app(), cls);
        for (int k = 1; k < p.length; k++) {
            String[] kv = p[k].split("=", 2);
            String value = kv.length > 1 ? kv[1] : "";
            if (value.matches("-?\\d+")) i.putExtra(kv[0], Integer.parseInt(value));
            else i.putExtra(kv[0], value);
        }
        open(i);
        return "started " + cls.getSimpleName();
    }
}
