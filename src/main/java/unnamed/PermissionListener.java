package unnamed;

/**
 * Answer to PermissionHelper.request: onGranted or onDenied, then onFinished.
 */
public interface PermissionListener {
    void onGranted(Permission permission);

    void onFinished();

    /**
     * permanently is true when any denied name can no longer be asked for.
     */
    void onDenied(Permission permission, boolean permanently);
}
