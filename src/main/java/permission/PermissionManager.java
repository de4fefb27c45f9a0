package permission;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Checks and requests the storage permissions from the activity on screen. The storage instance
 * asks for what the editor needs to read and save photos on this API level; the other instance
 * asks for shared storage once it is set shared, and needs nothing otherwise. A request made
 * before its activity resumes is asked on resume; its result is read when the activity resumes
 * again after the system dialog.
 */
public class PermissionManager implements Application.ActivityLifecycleCallbacks {
    private static final int REQUEST_CODE = 26;
    private static PermissionManager storageInstance;
    private static PermissionManager instance;

    private final Application application;
    private final boolean storage;
    private boolean shared;
    /** The activity on screen, shared by both instances. */
    private static Activity resumedActivity;
    private PermissionRequest pending;
    private boolean asked;

    private PermissionManager(boolean storage) {
        this.storage = storage;
        application = currentApplication();
        application.registerActivityLifecycleCallbacks(this);
        if (resumedActivity != null && resumedActivity.getApplication() != application) {
            resumedActivity = null;
        }
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized PermissionManager getStorageInstance() {
        if (storageInstance == null || storageInstance.application != currentApplication()) {
            storageInstance = new PermissionManager(true);
        }
        return storageInstance;
    }

    public static synchronized PermissionManager getInstance() {
        if (instance == null || instance.application != currentApplication()) {
            instance = new PermissionManager(false);
        }
        return instance;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public void requestPermission(PermissionRequest request) {
        requestPermission(true, request);
    }

    /**
     * Reports at once when everything is granted, or when ask is false; otherwise asks the user.
     */
    public void requestPermission(boolean ask, PermissionRequest request) {
        if (resumedActivity != null && granted(resumedActivity)) {
            request.callback.onResult(new PermissionResult(true, Boolean.TRUE));
        } else if (!ask && resumedActivity != null) {
            request.callback.onResult(new PermissionResult(true, Boolean.FALSE));
        } else {
            pending = request;
            asked = false;
            if (resumedActivity != null) {
                onActivityResumed(resumedActivity);
            }
        }
    }

    String[] permissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{"android.permission.READ_MEDIA_IMAGES"};
        }
        if (!storage) {
            return shared ? new String[]{"android.permission.READ_EXTERNAL_STORAGE"} : new String[0];
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? new String[]{"android.permission.READ_EXTERNAL_STORAGE"}
                : new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
    }

    private boolean granted(Activity activity) {
        for (String permission : permissions()) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedActivity = activity;
        if (pending == null) {
            return;
        }
        if (!asked && !granted(activity)) {
            asked = true;
            ActivityCompat.requestPermissions(activity, permissions(), REQUEST_CODE);
            return;
        }
        PermissionRequest request = pending;
        pending = null;
        request.callback.onResult(new PermissionResult(true, granted(activity)));
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (resumedActivity == activity) {
            resumedActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
