/*
 * Runs the app on a 360 by 640 dp xhdpi screen and hops across two activities. It points the
 * moreapps.url property at a local server before anything starts. It then builds the launcher
 * activity, advances the looper's clock until the splash has started its successor, and builds
 * that activity from the recorded intent. It finishes by printing what it saw and rendering the
 * decor view to a PNG file.
 */
package lorrerex.mirror.photo.image.editor.collage.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.dwi.lib.server.MoreAppsServer;

import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a user would, under Robolectric (not one of the tests; the README gives its
 * command): the launcher activity from the manifest, with the more-apps stand-in server on this
 * machine, through the splash to the home screen, whose picture goes to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        MoreAppsServer server = new MoreAppsServer(Paths.get("stubs/moreapps.json"));
        // The address returned by start is published as the moreapps.url system property before
        // any activity is built.
        System.setProperty("moreapps.url", server.start());
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher class is found by name from the package manager's launch intent; asSubclass
        // fails if that class is not an Activity.
        Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Opened " + screen.getClass().getSimpleName());
        // Advances the main looper's clock by six seconds so delayed splash work runs and starts
        // the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // getNextStartedActivity returns null if nothing was started, and the next line would then
        // fail.
        Intent next = shadowOf(screen).getNextStartedActivity();
        screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        System.out.println("Opened " + screen.getClass().getSimpleName());
        View marketing = screen.findViewById(lorrerex.mirror.photo.image.editor.collage.R.id.llmarketinglayout);
        Screens.waitUntil(() -> marketing.getVisibility() == View.VISIBLE);
        System.out.println("More apps shown: " + (marketing.getVisibility() == View.VISIBLE) + ", install posts: " + server.installCount());
        View root = screen.getWindow().getDecorView();
        // At xhdpi (2x) the 360 by 640 dp screen is 720 by 1280 px, so the decor view is measured
        // and laid out at exactly that size before it is drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap picture = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The path is relative to the working directory and its target folder must already exist;
        // PNG ignores the quality value.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/home.png");
        server.stop();
    }
}
