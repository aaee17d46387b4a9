/*
 * Wraps utilcode's PermissionUtils. request() reduces each full group name to its last
 * dot-separated segment, asks for all groups in one request, and passes the single granted or
 * denied outcome on to whatever callback holds when the result arrives.
 */
package app.support.utils.permission;

import com.blankj.utilcode.util.PermissionUtils;

/**
 * Asks the system for the runtime permissions of some permission groups, e.g.
 * "android.permission-group.CAMERA", and reports the outcome to callback (which may be null).
 * onGranted runs at once when everything was granted before.
 */
public class PermissionRequest {

    public interface Callback {
        void onGranted();

        void onDenied();
    }

    /**
     * Declares no methods of its own; any PermissionCallback is also a Callback and can be stored
     * in callback.
     */
    public interface PermissionCallback extends Callback {
    }

    public final String[] permissionGroups;

    /**
     * This field is read when the result comes back, not when request() runs, so a callback
     * assigned after request() still gets the result.
     */
    public Callback callback;

    public PermissionRequest(String[] permissionGroups) {
        // The array is stored as given, so later changes to the caller's array change the groups
        // that request() sends.
        this.permissionGroups = permissionGroups;
    }

    public void request() {
        // utilcode names the groups by their last segment, e.g. "CAMERA".
        String[] groups = new String[permissionGroups.length];
        for (int i = 0; i < groups.length; i++) {
            // A name with no dot is used whole: lastIndexOf gives -1, so substring starts at 0.
            groups[i] = permissionGroups[i].substring(permissionGroups[i].lastIndexOf('.') + 1);
        }
        PermissionUtils.permissionGroup(groups)
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        if (callback != null) {
                            callback.onGranted();
                        }
                    }

                    @Override
                    public void onDenied() {
                        if (callback != null) {
                            callback.onDenied();
                        }
                    }
                })
                .request();
    }
}
