package zalnonix.storystalker.privateprofile;

import android.content.pm.PackageManager;

import org.robolectric.Shadows;

import stubserver.HostRedirect;

/**
 * The device's part that Robolectric leaves out: the manifest's permissions are granted before the app starts.
 * Also points the app's Instagram and RevenueCat https hosts at the stand-in server (stubs/server).
 */
public class DeviceApp extends App {
    @Override
    public void onCreate() {
        try {
            // Grants every permission the manifest requests; the app's own package is always
            // found, so that failure becomes an IllegalStateException.
            Shadows.shadowOf(this).grantPermissions(getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // Both steps come before super.onCreate(), so the app's startup already sees the grants
        // and the redirected hosts.
        HostRedirect.install();
        super.onCreate();
    }
}
