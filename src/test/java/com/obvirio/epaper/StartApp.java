/*
 * Walks the app screen by screen under Robolectric with a local server on port 80. From the
 * launcher intent, each pass builds the activity and alternates 100 ms of looper time with 100 ms
 * of sleep for the configured wait. It then records the visible texts and a PNG and takes the next
 * activity the screen started as the following pass's intent. The loop stops when a screen starts
 * nothing or the hop limit is reached. Each screen's report goes both to stdout and to
 * screens.txt.
 */
package com.obvirio.epaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

import com.obvirio.epaper.testing.Host;

import standin.StandInServer;

/**
 * Starts the app under Robolectric with the stand-in server: builds the launcher activity, runs its looper for
 * start.wait seconds, follows each activity it starts (up to start.hops), prints the texts on screen and writes
 * a PNG per screen to target/start/. Run it with: mvn test -Pstart
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h854dp-mdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // System properties override the defaults of 5 screens and 4 seconds, for example
        // -Dstart.hops=2.
        int hops = Integer.getInteger("start.hops", 5);
        long waitSeconds = Long.getLong("start.wait", 4);
        // The path is relative to the working directory, which under Maven is the module folder.
        File outDir = new File("target/start");
        outDir.mkdirs();
        // Both the server and the report stream close when the loop ends, even on failure; the
        // report flushes after each print and writes UTF-8.
        try (StandInServer server = new StandInServer(80);
             PrintStream report = new PrintStream(new FileOutputStream(new File(outDir, "screens.txt")), true, "UTF-8")) {
            Host.asDevice();
            Host.bindDownloadService();
            // A null intent, when the package has no launcher activity, means the loop never runs.
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            for (int screen = 1; intent != null && screen <= hops; screen++) {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                // setup runs the activity through create, start and resume before the wait.
                Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
                // start.wait seconds of real time (threads, AsyncTasks) and of looper time (postDelayed).
                for (long end = System.currentTimeMillis() + waitSeconds * 1000; System.currentTimeMillis() < end; ) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    Thread.sleep(100);
                }
                StringBuilder sb = new StringBuilder("=== screen " + screen + ": " + cls.getName() + "\n");
                dumpTexts(activity.getWindow().getDecorView(), sb);
                // writePng returns its own status line, which goes into the report either way.
                sb.append(writePng(activity, new File(outDir, screen + "-" + cls.getSimpleName() + ".png"))).append('\n');
                // Only the next started intent is taken, so if a screen starts several activities,
                // only the first is followed.
                intent = shadowOf(activity).getNextStartedActivity();
                if (intent != null) {
                    sb.append("--> started ").append(intent.getComponent().getClassName()).append('\n');
                }
                System.out.print(sb);
                report.print(sb);
            }
        }
    }

    /** On-screen TextViews (buttons included) in drawing order, with their id names. */
    static void dumpTexts(View v, StringBuilder sb) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only text views with some part inside the visible area are listed.
        if (v instanceof TextView && v.getGlobalVisibleRect(new Rect())) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                // The id is shown as #name from its resource entry; a view without an id gets no
                // tag.
                String id = v.getId() == View.NO_ID ? "" : "#" + v.getResources().getResourceEntryName(v.getId());
                sb.append("  [").append(v.getClass().getSimpleName()).append(id).append("] ").append(t).append('\n');
            }
        }
        // Recursing in child order lists the texts in drawing order.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dumpTexts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    static String writePng(Activity activity, File file) throws Exception {
        // Pixels are drawn only in native graphics mode; otherwise a note is returned in place of
        // a file.
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
            return "  (no PNG: graphics mode is not NATIVE)";
        }
        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero size, so a window that was never laid out is reported
        // and skipped.
        if (root.getWidth() <= 0 || root.getHeight() <= 0) {
            return "  (no PNG: the window has no size)";
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing the decor view captures the whole window, system bars included.
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return "  PNG -> " + file.getPath();
    }
}
