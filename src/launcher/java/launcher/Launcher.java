package launcher;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The host's part of a start, under Robolectric: starts the API stand-in from stubs/, opens the
 * manifest's launcher activity under the manifest's application, follows each activity that a
 * screen starts, and for each screen prints its visible text and writes target/screens/N-Name.png.
 * The user's taps are given as texts: -Dlauncher.tap=A,B taps the views showing A, then B, as
 * they appear.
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
        String tapList = System.getProperty("launcher.tap", "");
        String[] taps = tapList.isEmpty() ? new String[0] : tapList.split(",");
        int tapped = 0;
        Intent next = main;
        File dir = new File("target/screens");
        dir.mkdirs();
        for (int n = 1; next != null && n <= MAX_SCREENS; n++) {
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, next).setup().get();
            settle();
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
            View target = tapped < taps.length ? findText(root, taps[tapped]) : null;
            if (target != null) {
                System.out.println("-- tap: " + taps[tapped++]);
                target.performClick();
                settle();
            }
            next = Shadows.shadowOf(activity).getNextStartedActivity();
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

    /** The clickable view that shows the text, or holds the view that shows it. */
    static View findText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            while (!view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
