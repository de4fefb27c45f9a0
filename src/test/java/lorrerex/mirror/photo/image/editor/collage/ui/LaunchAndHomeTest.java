/*
 * Robolectric tests of the launch path and home screen: the splash countdown and offline dialog,
 * the app-open ad shown on each return to the foreground, storage permission requests, the
 * more-apps grid fed by a local MoreAppsServer, and the rate-us, more-apps and back dialogs.
 * MobileAds' failure flag, the moreapps.url property and the server are process-wide, so
 * stopServer resets them after every test. Ad tests call giveConsent first, and the process
 * lifecycle is shared across tests, which is why one test prunes its observers and leaves the
 * process stopped.
 */
package lorrerex.mirror.photo.image.editor.collage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.dwi.lib.server.MoreAppsServer;
import com.dwi.lib.ui.AppAdsActivity;
import com.google.android.gms.ads.MobileAds;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lorrerex.mirror.photo.image.editor.collage.R;
import permission.PermissionManager;
import permission.PermissionRequest;
import permission.PermissionResult;
import util.AppConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LaunchAndHomeTest {
    private MoreAppsServer server;

    @After
    public void stopServer() {
        // These settings outlive a test, so they are reset even when the test fails.
        MobileAds.setLoadsFail(false);
        System.clearProperty("moreapps.url");
        if (server != null) {
            server.stop();
        }
    }

    private static void idle() {
        // Runs every task already posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the splash screen once and drains the looper. Ad tests call this before they expect ads
     * to load or show.
     */
    static void giveConsent() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        idle();
    }

    private void startServer(String data) throws Exception {
        Path file = Files.createTempFile("moreapps", ".json");
        Files.writeString(file, data);
        server = new MoreAppsServer(file);
        // start() returns the server's address, published as the moreapps.url property for the
        // home screen's more-apps request.
        System.setProperty("moreapps.url", server.start());
    }

    @Test
    public void splashReachesTheHomeScreenAfterItsCountdown() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing is started after 4 seconds, but MainActivity is started by 6, so the countdown
        // ends between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void offlineFirstLaunchShowsTheInternetDialogWhoseCloseLeaves() {
        Context context = RuntimeEnvironment.getApplication();
        // With no active network, ConsentChecker.isOnline reports offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Retry while still offline must bring the splash's internet dialog back.
        dialog.findViewById(R.id.btnretry).performClick();
        idle();
        assertTrue(splash.dialog.isShowing());
        // Close dismisses the dialog and finishes the splash. Even after the countdown's full 6
        // seconds, no home screen is started.
        splash.dialog.findViewById(R.id.btnclose).performClick();
        assertFalse(splash.dialog.isShowing());
        assertTrue(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    private static long logged(String message) {
        // Counts log lines under the AppOpenAdManager tag whose text matches exactly.
        return ShadowLog.getLogsForTag("AppOpenAdManager").stream().filter(log -> log.msg.equals(message)).count();
    }

    /**
     * The process lifecycle is one per JVM here, and earlier tests' applications still observe
     * it: only this test's application, which registered itself, stays.
     */
    private static void onlyThisApplicationObservesTheProcess() {
        LifecycleRegistry registry = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        List<LifecycleObserver> stale = new ArrayList<>();
        // The registry keeps its observers in the private mObserverMap field, read here by
        // reflection as an iterable of entries.
        for (Map.Entry<LifecycleObserver, ?> entry : ReflectionHelpers.<Iterable<Map.Entry<LifecycleObserver, ?>>>getField(registry, "mObserverMap")) {
            if (entry.getKey() != RuntimeEnvironment.getApplication()) {
                stale.add(entry.getKey());
            }
        }
        // Removal happens after the loop so the map is not changed while it is being iterated.
        stale.forEach(registry::removeObserver);
    }

    @Test
    public void appOpenAdShowsOnceEachTimeTheAppComesToTheForegroundAndANewOneLoadsAfterIt() {
        giveConsent();
        // giveConsent may already have loaded an ad, so loads are counted from here.
        long loaded = logged("onAdLoaded.");
        onlyThisApplicationObservesTheProcess();
        // Creating this provider attaches ProcessLifecycleOwner to the application, so starting an
        // activity moves the process to the foreground.
        Robolectric.buildContentProvider(ProcessLifecycleOwnerInitializer.class).create();
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        try {
            idle();
            assertEquals(1, logged("Will show ad."));
            // The foreground entry shows one ad, and one new load follows that show.
            assertEquals(loaded + 1, logged("onAdLoaded."));
            controller.pause().stop();
            // ProcessLifecycleOwner dispatches its stop only after a short delay, so the looper is
            // advanced a second before the app comes back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            controller.restart().resume();
            idle();
            // Returning to the foreground shows a second ad and starts another load.
            assertEquals(2, logged("Will show ad."));
            assertEquals(loaded + 2, logged("onAdLoaded."));
        } finally {
            // Left stopped, as when the app leaves: a started process lifecycle would call the next
            // test's application as it registers, before its onCreate has made its ad manager.
            controller.pause().stop();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    @Test
    public void appOpenAdCallerIsToldAtOnceWhenNoAdIsReadyAndAFailedLoadIsTriedAgain() {
        // Every ad load now fails with No fill until stopServer clears the flag.
        MobileAds.setLoadsFail(true);
        giveConsent();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> dismissed = new ArrayList<>();
        ((MyApplication) activity.getApplication()).showAdIfAvailable(activity, () -> dismissed.add("none ready"));
        assertEquals(List.of("none ready"), dismissed);
        idle();
        // Two failed loads are logged, the second being the retry.
        assertEquals(2, logged("onAdFailedToLoad: No fill."));
    }

    @Test
    public void homeButtonsAskForTheStoragePermissionThenOpenTheirScreens() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home screen requests READ_MEDIA_IMAGES as soon as it starts.
        assertEquals("android.permission.READ_MEDIA_IMAGES", shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(home).clearNextStartedActivities();
        // Without the grant, the blend button asks again with request code 25 and opens nothing.
        home.blend(null);
        assertEquals(25, shadowOf(home).getLastRequestedPermission().requestCode);
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        home.blend(null);
        Intent blend = shadowOf(home).getNextStartedActivity();
        assertEquals(ImageSelectionActivity.class.getName(), blend.getComponent().getClassName());
        // Blend opens image selection in editor mode "1", and mirror uses "2".
        assertEquals("1", blend.getStringExtra(AppConstants.EXTRA_EDITOR_MODE));
        home.mirror(null);
        assertEquals("2", shadowOf(home).getNextStartedActivity().getStringExtra(AppConstants.EXTRA_EDITOR_MODE));
        home.album(null);
        assertEquals(MyAlbumActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void permissionRequestsReportTheRealOutcome() {
        // The storage manager is obtained before the activity starts, so it already exists when
        // that activity is created.
        PermissionManager.getStorageInstance();
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        List<Object> results = new ArrayList<>();
        // Passing false reports FALSE at once without asking the system.
        PermissionManager.getStorageInstance().requestPermission(false, PermissionRequest.from(r -> results.add(r.getValue())));
        assertEquals(List.of(Boolean.FALSE), results);
        // Passing true asks the system from the current activity.
        PermissionManager.getStorageInstance().requestPermission(true, PermissionRequest.from(r -> results.add(r.getValue())));
        assertEquals("android.permission.READ_MEDIA_IMAGES", shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        // The outcome is reported when the activity resumes after the grant, and it comes out
        // TRUE.
        controller.pause().resume();
        assertEquals(List.of(Boolean.FALSE, Boolean.TRUE), results);
        PermissionManager.getInstance().requestPermission(PermissionRequest.from(r -> results.add(r.isSuccess())));
        // The general instance's request also reports exactly once.
        assertEquals(3, results.size());
    }

    @Test
    public void homeShowsTheMoreAppsGridAndReportsTheInstallOnce() throws Exception {
        // The stub data is read from a path relative to the test's working folder.
        startServer(new String(Files.readAllBytes(Paths.get("stubs/moreapps.json"))));
        giveConsent();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        View marketing = home.findViewById(R.id.llmarketinglayout);
        Screens.waitUntil(() -> marketing.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, marketing.getVisibility());
        GridView grid = home.findViewById(R.id.moreAppGrid);
        assertEquals(4, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(0, null, grid);
        cell.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Four apps in four columns fill one row, so the grid's height must be one cell plus the
        // vertical spacing.
        assertEquals("four apps in four columns: one row", cell.getMeasuredHeight() + grid.getVerticalSpacing(), grid.getLayoutParams().height);
        // The install is reported once, and a second home screen does not report it again.
        assertEquals(1, server.installCount());
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        View againMarketing = again.findViewById(R.id.llmarketinglayout);
        Screens.waitUntil(() -> againMarketing.getVisibility() == View.VISIBLE);
        assertEquals(1, server.installCount());
    }

    @Test
    public void moreAppsStayHiddenWhenTheServerHasNone() throws Exception {
        startServer("{}");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        View marketing = home.findViewById(R.id.llmarketinglayout);
        // Waiting gives the layout the chance to turn visible, yet with no apps it must still be
        // GONE.
        Screens.waitUntil(() -> marketing.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, marketing.getVisibility());
        // No install is reported when the server has no apps.
        assertEquals(0, server.installCount());
    }

    @Test
    public void rateUsMoreAppsAndTheBackDialogs() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.llRateUs).performClick();
        // Rate us opens the store address in AppConstants.RATE_US_URL.
        assertEquals(AppConstants.RATE_US_URL, shadowOf(home).getNextStartedActivity().getDataString());
        home.findViewById(R.id.llMoreApps).performClick();
        assertEquals(AppAdsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The first back press shows the rate-us dialog, and cancel dismisses it.
        home.onBackPressed();
        home.rateUsDialog.findViewById(R.id.btn_dialog_cancel).performClick();
        assertFalse(home.rateUsDialog.isShowing());
        home.onBackPressed();
        home.rateUsButton.performClick();
        assertTrue(shadowOf(home).getNextStartedActivity().getDataString().startsWith("market://details?id="));
        home.onBackPressed();
        // After that, back shows a different dialog that has a positive button.
        Dialog exit = ShadowDialog.getLatestDialog();
        assertNotNull(exit.findViewById(android.R.id.button1));
        assertFalse(exit == home.rateUsDialog);
    }
}
