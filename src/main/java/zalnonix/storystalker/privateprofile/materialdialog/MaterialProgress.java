package zalnonix.storystalker.privateprofile.materialdialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import zalnonix.storystalker.privateprofile.R;

public class MaterialProgress {

    private Activity activity;
    private Dialog dialog;

    public MaterialProgress(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each show builds a new dialog, and dismiss closes only the latest one. The dialog is not
     * cancelable, so dismiss must be called.
     */
    public void show() {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_progress);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
