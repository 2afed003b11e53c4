package zalnonix.storystalker.privateprofile.utils;

import android.app.Activity;
import android.view.View;

public class Tools {
    /**
     * Clears only the light-status-bar flag and keeps every other UI flag.
     */
    public static void clearSystemBarLight(Activity activity) {
        View view = activity.getWindow().getDecorView();
        view.setSystemUiVisibility(view.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
