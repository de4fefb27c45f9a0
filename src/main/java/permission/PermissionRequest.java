package permission;

/**
 * A request waiting for its result; the callback hears it once.
 */
public class PermissionRequest {

    public interface Callback {
        void onResult(PermissionResult result);
    }

    final Callback callback;

    private PermissionRequest(Callback callback) {
        this.callback = callback;
    }

    public static PermissionRequest from(Callback callback) {
        return new PermissionRequest(callback);
    }
}
