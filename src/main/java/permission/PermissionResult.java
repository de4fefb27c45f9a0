package permission;

/**
 * The outcome of a permission request: whether it could be made, and then whether every
 * permission was granted (a Boolean).
 */
public class PermissionResult {
    private final boolean success;
    private final Object value;

    PermissionResult(boolean success, Object value) {
        this.success = success;
        this.value = value;
    }

    public boolean isSuccess() {
        return success;
    }

    public Object getValue() {
        return value;
    }
}
