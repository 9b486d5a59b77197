/*
 * Receives the result of a PermissionHelper request: granted or denied.
 */
package fenrelia.compat;

public interface PermissionCallback {
	void onGranted();
    void onDenied();
}
