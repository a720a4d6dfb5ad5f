package launcher;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The host's part of a start, under Robolectric: starts the API stand-in from stubs/, opens the
 * manifest's launcher activity under the manifest's application, follows each activity that a
 * screen starts, and for each screen prints its visible text (and a toast) and writes
 * target/screens/N-Name.png.
 * The user's taps are given as texts: -Dlauncher.tap=A,B taps the views showing A, then B, as
 * they appear (a screen that stays is shown again after each tap, and a screen that closes
 * gives way to the one below it); an entry @Name has the host open the manifest's activity Name
 * (e.g. @.MainActivity, or @Name?a=text&b=#1 with a text and a number extra) right after the
 * tap before it, an entry ~ waits three seconds first, an entry #name taps the view with that id
 * (a picture shows no text), and an entry < is a finger's swipe to the left across the middle of
 * the screen.
 * Run by the README's start command; it is not a test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    static final String MANIFEST = "src/main/AndroidManifest.xml";
    static final int MAX_SCREENS = 8;

    public static void main(String[] args) throws Exception {
        String manifest = new String(Files.readAllBytes(Paths.get(MANIFEST)), "UTF-8");
        String pkg = find(manifest, "package=\"([^\"]+)\"");
        String app = qualify(pkg, find(manifest, "<application[^>]*android:name=\"([^\"]+)\""));
        String launcher = qualify(pkg, find(manifest,
                "<activity android:name=\"([^\"]+)\"[^>]*>\\s*<intent-filter>\\s*<action android:name=\"android.intent.action.MAIN\""));
        boolean missing = false;
        for (String name : new String[] {app, launcher}) {
            if (!exists(name)) {
                missing = true;
                System.out.println(name + " is not in the build yet; it waits on: " + unresolved(name));
            }
        }
        if (missing) {
            System.exit(1);
        }
        System.out.println("API stand-in: " + apiserver.ApiServer.start());
        Result result = new JUnitCore().run(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        // Animations off, as in a device's developer options: the older main screen's nav icon
        // bobs for months, and each of its frames would be stepped through.
        ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 0f);
        String tapList = System.getProperty("launcher.tap", "");
        String[] taps = tapList.isEmpty() ? new String[0] : tapList.split(",");
        int tapped = 0;
        Intent next = main;
        boolean hostOpened = false;
        ArrayDeque<Activity> below = new ArrayDeque<>();
        Activity back = null;
        Toast toast = null;
        File dir = new File("target/screens");
        dir.mkdirs();
        for (File old : dir.listFiles()) {
            old.delete();
        }
        for (int n = 1; (next != null || back != null) && n <= MAX_SCREENS; n++) {
            Activity activity = back;
            if (back == null) {
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
                below.push(activity);
            }
            Class<? extends Activity> cls = activity.getClass();
            back = null;
            settle();
            while (hostOpened && Shadows.shadowOf(activity).getNextStartedActivity() != null) {
                // What the screen before it starts is left: the host opened this one instead.
            }
            System.out.println("== screen " + n + ": " + cls.getSimpleName());
            View root = activity.getWindow().getDecorView();
            printText(root);
            save(root, new File(dir, n + "-" + cls.getSimpleName() + ".png"));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("-- dialog:");
                root = dialog.getWindow().getDecorView();
                printText(root);
                save(root, new File(dir, n + "-" + cls.getSimpleName() + "-dialog.png"));
            }
            next = null;
            hostOpened = false;
            for (int k = 1; next == null && tapped < taps.length; k++) {
                if (taps[tapped].startsWith("@")) {
                    // The host opens a manifest activity that no code of the app starts.
                    System.out.println("-- host opens: " + taps[tapped].substring(1));
                    String[] open = taps[tapped++].substring(1).split("\\?", 2);
                    next = new Intent().setClassName(activity, qualify(activity.getPackageName(), open[0]));
                    for (String extra : open.length > 1 ? open[1].split("&") : new String[0]) {
                        String[] kv = extra.split("=", 2);
                        if (kv[1].startsWith("#")) {
                            next.putExtra(kv[0], Integer.parseInt(kv[1].substring(1)));
                        } else {
                            next.putExtra(kv[0], kv[1]);
                        }
                    }
                    hostOpened = true;
                    break;
                }
                if (taps[tapped].equals("~")) {
                    tapped++;
                    settle();
                    continue;
                }
                View target = taps[tapped].equals("<") ? root : taps[tapped].startsWith("#")
                        ? findId(root, activity.getResources().getIdentifier(taps[tapped].substring(1), "id", activity.getPackageName()))
                        : findText(root, taps[tapped]);
                if (target == null) {
                    break;
                }
                System.out.println("-- " + (target == root ? "swipe left" : "tap: " + taps[tapped]));
                tapped++;
                if (target == root) {
                    swipe(root);
                } else {
                    tap(root, target);
                }
                if (tapped < taps.length && taps[tapped].startsWith("@")) {
                    continue;
                }
                settle();
                if (ShadowToast.getLatestToast() != toast) {
                    toast = ShadowToast.getLatestToast();
                    System.out.println("-- toast: " + ShadowToast.getTextOfLatestToast());
                }
                next = Shadows.shadowOf(activity).getNextStartedActivity();
                if (next == null && activity.isFinishing()) {
                    while (!below.isEmpty() && below.peek().isFinishing()) {
                        below.pop();
                    }
                    back = below.peek();
                    break;
                }
                if (next == null) {
                    // A pager ends its scroll as a frame is drawn.
                    View decor = activity.getWindow().getDecorView();
                    decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
                    Shadows.shadowOf(Looper.getMainLooper()).idle();
                    dialog = ShadowDialog.getLatestDialog();
                    root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                            : activity.getWindow().getDecorView();
                    System.out.println("== screen " + n + ": " + cls.getSimpleName() + ", after tap " + k);
                    printText(root);
                    save(root, new File(dir, n + "-" + cls.getSimpleName() + "-" + k + ".png"));
                }
            }
            if (next != null && (next.getComponent() == null || !exists(next.getComponent().getClassName()))) {
                System.out.println("-> starts " + next + ", not in the build");
                next = null;
            }
        }
    }

    /** Three seconds, on the main looper's clock and the wall clock (answers come over HTTP). */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    /**
     * A finger's tap at the middle of the view, which reaches whatever is clickable there; a view
     * cut off by its strip or list is clicked as if scrolled into sight.
     */
    static void tap(View root, View view) {
        Rect seen = new Rect();
        if (!view.getGlobalVisibleRect(seen) || seen.width() < view.getWidth() || seen.height() < view.getHeight()) {
            while (!view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            view.performClick();
            return;
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A finger's quick drag from the right to the left across the middle of the view. */
    public static void swipe(View root) {
        float y = root.getHeight() / 2f, from = root.getWidth() * 0.8f, to = root.getWidth() * 0.2f;
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    from + (to - from) * i / 10, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, to, y, 0));
    }

    static void printText(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printText(group.getChildAt(i));
            }
        }
    }

    /** The view that shows the text, the topmost (last drawn) where several do. */
    static View findText(View view, String text) {
        return find(view, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    /** The shown view with the id, the topmost where several are. */
    static View findId(View view, int id) {
        return find(view, v -> v.getId() == id && v.getGlobalVisibleRect(new Rect()));
    }

    /** The shown view that matches, the topmost (last drawn) where several do. */
    static View find(View view, Predicate<View> match) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return match.test(view) ? view : null;
    }

    static void save(View view, File file) throws Exception {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  [" + file + "]");
    }

    static String find(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        return m.find() ? m.group(1) : null;
    }

    static String qualify(String pkg, String name) {
        return name.startsWith(".") ? pkg + name : name;
    }

    static boolean exists(String name) {
        try {
            Class.forName(name, false, Launcher.class.getClassLoader());
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /** The imported classes of a source file that the build doesn't hold. */
    static String unresolved(String name) throws Exception {
        File src = new File("src/main/java/" + name.replace('.', '/') + ".java");
        StringBuilder out = new StringBuilder();
        Matcher m = Pattern.compile("(?m)^import ([\\w.]+);").matcher(new String(Files.readAllBytes(src.toPath()), "UTF-8"));
        while (m.find()) {
            if (!exists(m.group(1))) {
                out.append(' ').append(m.group(1));
            }
        }
        return out.length() == 0 ? "classes of its own package" : out.toString().trim();
    }
}
