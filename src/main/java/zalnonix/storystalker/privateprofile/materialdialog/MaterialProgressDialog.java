package zalnonix.storystalker.privateprofile.materialdialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import zalnonix.storystalker.privateprofile.R;

public class MaterialProgressDialog {

    private Activity activity;
    private Dialog dialog;
    private String message = "Loading...";
    private float radius = 8;

    public MaterialProgressDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * message and radius are read only when show builds the dialog, so changing them later does
     * not affect an open dialog.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void show() {
        dialog = buildDialog();
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private Dialog buildDialog() {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        // Full width, with the height of its content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(false);
        // Inflated with no parent because setContentView attaches it.
        View layout = LayoutInflater.from(activity).inflate(R.layout.layout_progress_dialog, null);
        CardView cardView = layout.findViewById(R.id.cardProgress);
        cardView.setRadius(radius);
        TextView tvMessage = layout.findViewById(R.id.tv_message);
        tvMessage.setText(message);
        dialog.setContentView(layout);
        return dialog;
    }
}
