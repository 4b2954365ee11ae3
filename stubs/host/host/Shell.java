package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.garrivo.mobygamesdk.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The start's commands, as the Unity game and the player act: each acts on the shown window (the newest shown
 * dialog, else the top activity) and then prints what the app showed. Tests drive the app through it too.
 */
public class Shell {
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    /** Every activity intent started, in order. */
    public final List<Intent> started = new ArrayList<>();
    private final Map<WebView, String> webUrls = new HashMap<>();
    private int toastsSeen;
    private int dialogsSeen;

    /** Starts the stand-in servers, then launches MainActivity as the launcher would. */
    public static Shell launch() {
        return launch(() -> { });
    }

    /** The same, with the settings (meta-data, the stand-ins' back office) made before MainActivity is launched. */
    public static Shell launch(Runnable settings) {
        Servers.start();
        MgServer.install();
        UnionGateway.install();
        GdtServer.install();
        YxAccountServer.install();
        // the emulated device's id, which a real device has under both names
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Settings.System.putString(resolver, "android_id", "a1b2c3d4e5f60718");
        IdService.install();
        settings.run();
        Shell shell = new Shell();
        shell.activities.add(Robolectric.buildActivity(MainActivity.class).setup());
        shell.settle();
        return shell;
    }

    public MainActivity main() {
        return (MainActivity) activities.get(0).get();
    }

    /** The activity on top. */
    public Activity top() {
        return activities.get(activities.size() - 1).get();
    }

    /** The newest dialog still showing (a hidden one doesn't count), or null. */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).getWindow().getDecorView().getVisibility() == View.VISIBLE) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The root view of the shown window. */
    public View window() {
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    /** Runs one command line; returns false on quit. */
    public boolean run(String line) throws Exception {
        String[] words = line.trim().split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "":
                return true;
            case "call":
                String[] parts = rest.split("\\s+", 2);
                call(parts[0], parts.length > 1 ? parts[1] : "");
                break;
            case "click":
                click(rest);
                break;
            case "type":
                String[] typed = rest.split("\\s+", 2);
                type(typed[0], typed.length > 1 ? typed[1] : "");
                break;
            case "js":
                String[] js = rest.split("\\s+", 2);
                js(js[0], js.length > 1 ? js[1] : null);
                break;
            case "back":
                back();
                break;
            case "wait":
                waitMs(Long.parseLong(rest));
                break;
            case "show":
                show(window(), "");
                Map<View, String> names = new IdentityHashMap<>();
                windowLevel().forEach((name, view) -> names.put(view, name));
                for (View root : windowViews()) {
                    System.out.println("[window]");
                    show(root, "  ", names);
                }
                break;
            case "shot":
                shot(rest);
                break;
            case "quit":
                return false;
            default:
                System.out.println("? call METHOD ARG... | click ID|NAME | type ID TEXT | js METHOD ARG | back | wait MS | show | shot FILE.png | quit");
        }
        return true;
    }

    /** Calls a public MainActivity method; the last argument takes the rest of the line. */
    public Object call(String name, String args) throws Exception {
        for (Method method : MainActivity.class.getMethods()) {
            if (!method.getName().equals(name)) {
                continue;
            }
            int count = method.getParameterCount();
            String[] values = count == 0 ? new String[0] : args.trim().split("\\s+", count);
            if (values.length == count || (count == 1 && values.length == 1)) {
                Object result = method.invoke(main(), (Object[]) values);
                if (result != null) {
                    System.out.println("[call] " + name + " = " + result);
                }
                settle();
                return result;
            }
        }
        throw new IllegalArgumentException("no MainActivity method " + name + " for: " + args);
    }

    /**
     * Clicks a view by id name, or taps (touch down and up) a window-level view by the name show gives it; a text
     * with links and no click action of its own has its first link tapped.
     */
    public void click(String name) {
        View view = windowLevel().get(name);
        if (view != null) {
            long now = SystemClock.uptimeMillis();
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0));
            }
        } else {
            view = find(name);
            ClickableSpan[] links = view instanceof TextView && !view.hasOnClickListeners() && ((TextView) view).getText() instanceof Spanned
                    ? ((Spanned) ((TextView) view).getText()).getSpans(0, ((TextView) view).length(), ClickableSpan.class)
                    : new ClickableSpan[0];
            if (links.length > 0) {
                links[0].onClick(view);
            } else {
                view.performClick();
            }
        }
        settle();
    }

    public void type(String idName, String text) {
        ((TextView) find(idName)).setText(text);
        settle();
    }

    /** Calls a JsBridge method as the page in the shown window would. */
    public void js(String name, String arg) throws Exception {
        WebView webView = firstWebView(window());
        Object bridge = shadowOf(webView).getJavascriptInterface("jsBridge");
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == (arg == null ? 0 : 1)) {
                method.invoke(bridge, arg == null ? new Object[0] : new Object[]{arg});
                settle();
                return;
            }
        }
        throw new IllegalArgumentException("no jsBridge method " + name);
    }

    public void back() {
        Dialog dialog = dialog();
        if (dialog != null) {
            dialog.onBackPressed();
        } else {
            top().onBackPressed();
        }
        settle();
    }

    /** Lets the given time pass: the main looper runs and network replies arrive. */
    public void waitMs(long ms) throws InterruptedException {
        for (long passed = 0; passed < ms; passed += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
            report();
        }
        settle();
    }

    /** Waits (at most ms) until the condition holds; tells whether it did. */
    public boolean waitUntil(BooleanSupplier condition, long ms) throws InterruptedException {
        for (long passed = 0; passed < ms; passed += 10) {
            settle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return condition.getAsBoolean();
    }

    public View find(String idName) {
        Application app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (id == 0) {
            id = app.getResources().getIdentifier(idName, "id", "android");
        }
        View view = id == 0 ? null : window().findViewById(id);
        // else a window-level view (float ball, popup) with that id
        for (View root : windowViews()) {
            if (view == null && id != 0) {
                view = root.findViewById(id);
            }
        }
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " in the shown window");
        }
        return view;
    }

    /** Prints the texts and id names of a view tree. */
    public void show(View view, String indent) {
        show(view, indent, new HashMap<>());
    }

    /** The same, with each view that has a name in names printed under it (@NAME). */
    private void show(View view, String indent, Map<View, String> names) {
        String id = names.containsKey(view) ? " @" + names.get(view) : view.getId() == View.NO_ID ? "" : " #" + idName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + id + text
                    + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                show(group.getChildAt(i), indent + "  ", names);
            }
        }
    }

    /**
     * The views added straight to the window manager (the float ball, its menu, popups), not an activity's or a
     * dialog's window.
     */
    public List<View> windowViews() {
        List<View> views = new ArrayList<>();
        WindowManager manager = (WindowManager) main().getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews()) {
            if (!view.getClass().getName().equals("com.android.internal.policy.DecorView")) {
                views.add(view);
            }
        }
        return views;
    }

    /**
     * The window-level views by name: each root by its class (CLASS[N] for the next ones of a class), and each view
     * in it without a resource id by ROOT/CLASS[I], the Ith id-less view of its class in that window.
     */
    public Map<String, View> windowLevel() {
        Map<String, View> names = new LinkedHashMap<>();
        Map<String, Integer> roots = new HashMap<>();
        for (View root : windowViews()) {
            String name = root.getClass().getSimpleName();
            int more = roots.merge(name, 1, Integer::sum) - 1;
            name = more == 0 ? name : name + "[" + more + "]";
            names.put(name, root);
            nameIdLess(root, name, new HashMap<>(), names);
        }
        return names;
    }

    private static void nameIdLess(View view, String root, Map<String, Integer> counts, Map<String, View> names) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // no resource id: NO_ID, or a number the code gave (resource ids have a package byte)
                if (child.getId() < 0x01000000 || idName(child.getId()).equals(String.valueOf(child.getId()))) {
                    String type = child.getClass().getSimpleName();
                    names.put(root + "/" + type + "[" + (counts.merge(type, 1, Integer::sum) - 1) + "]", child);
                }
                nameIdLess(child, root, counts, names);
            }
        }
    }

    /** Saves a picture of the shown window. */
    public void shot(String file) throws IOException {
        View root = window();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[shot] " + file);
    }

    /** Runs what is due on the main looper, opens the activities started meanwhile, and prints what was shown. */
    public void settle() {
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!openStarted() && !closeFinished()) {
                break;
            }
        }
        report();
    }

    private boolean openStarted() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null) {
            return false;
        }
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            // the player allows what the app asks for
            String[] permissions = shadowOf(top()).getLastRequestedPermission().requestedPermissions;
            System.out.println("[permission] granted " + String.join(", ", permissions));
            shadowOf(app).grantPermissions(permissions);
            top().onRequestPermissionsResult(shadowOf(top()).getLastRequestedPermission().requestCode, permissions,
                    new int[permissions.length]);
            return true;
        }
        started.add(intent);
        System.out.println("[activity] " + intent);
        ComponentName component = intent.getComponent();
        if (component != null && component.getPackageName().equals(app.getPackageName())) {
            try {
                ActivityInfo info = app.getPackageManager().getActivityInfo(component, 0);
                Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
                activities.add(Robolectric.buildActivity(type, intent).setup());
            } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
                System.out.println("[activity] not in the manifest: " + component.getClassName());
            }
        }
        return true;
    }

    private boolean closeFinished() {
        boolean closed = false;
        for (int i = activities.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = activities.get(i);
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                System.out.println("[activity] finished " + controller.get().getClass().getSimpleName());
                controller.pause().stop().destroy();
                if (i > 0) {
                    activities.remove(i);
                }
                closed = true;
            }
        }
        return closed;
    }

    private void report() {
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
            Dialog dialog = dialogs.get(dialogsSeen);
            String title = dialog instanceof AlertDialog ? ": " + shadowOf((AlertDialog) dialog).getTitle() : "";
            System.out.println("[dialog] " + dialog.getClass().getName() + title);
        }
        for (ActivityController<? extends Activity> controller : activities) {
            reportWebViews(controller.get().getWindow().getDecorView());
        }
        Dialog dialog = dialog();
        if (dialog != null) {
            reportWebViews(dialog.getWindow().getDecorView());
        }
    }

    private void reportWebViews(View view) {
        if (view instanceof WebView) {
            String url = shadowOf((WebView) view).getLastLoadedUrl();
            if (url != null && !url.equals(webUrls.get(view))) {
                webUrls.put((WebView) view, url);
                System.out.println("[web] " + (view.getId() == View.NO_ID ? "" : idName(view.getId()) + " ") + url);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                reportWebViews(group.getChildAt(i));
            }
        }
    }

    /** The first WebView of a view tree. */
    public static WebView firstWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = firstWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String idName(int id) {
        try {
            return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return String.valueOf(id);
        }
    }
}
