/*
 * Builds and shows a card-style Android dialog with a title, a message and up to two buttons,
 * configured through setters before show is called. Each show inflates the layout afresh from the
 * current field values, so changes made after a show apply only on the next one. Dismiss closes
 * the dialog most recently built. Button clicks go to caller-supplied listeners, which receive the
 * dialog so they can close it. The negative button is hidden unless a negative listener is set.
 */
package zalnonix.storystalker.privateprofile.materialdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import zalnonix.storystalker.privateprofile.R;

public class MaterialAlertDialog {

    /**
     * Host activity; it supplies the dialog's context, the layout inflater and the color
     * resolution.
     */
    private Activity activity;
    /**
     * Most recent dialog built by show; it stays null until the first show, which is why dismiss
     * checks it.
     */
    private Dialog dialog;
    /**
     * These defaults apply when the matching setter is not called before show, so the positive
     * button always appears with at least the default label.
     */
    private String title = "Oops";
    private String message = "Something went wrong please check your internet connection and try again.";
    private String positiveText = "Close";
    /**
     * Null by default; the negative button is hidden anyway unless a negative listener is set, so
     * this label alone has no effect.
     */
    private String negativeText = null;
    /**
     * Passed to CardView.setRadius, which takes pixels, so the default of 8 does not scale with
     * screen density.
     */
    private float radius = 8;
    private int textColor = android.R.color.black;
    /**
     * Color fields hold color resource ids, not ARGB values, because buildDialog resolves them
     * with ContextCompat.getColor; the setters must receive ids such as android.R.color.white.
     */
    private int backgroundColor = android.R.color.white;
    private int contextTextColor = android.R.color.black;
    private boolean isCancelable = true;


    //listeners
    private PositiveClickListener positiveClickListener;
    private NegativeClickListener negativeClickListener;

    public MaterialAlertDialog(Activity activity) {
        this.activity = activity;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The listener may be null; the positive button then stays visible, but its click is ignored
     * and the dialog stays open.
     */
    public void setPositiveClick(String positiveText, PositiveClickListener clickListener) {
        this.positiveText = positiveText;
        this.positiveClickListener = clickListener;
    }

    /**
     * Passing a null listener hides the negative button on the next show.
     */
    public void setNegativeClick(String negativeText, NegativeClickListener clickListener) {
        this.negativeText = negativeText;
        this.negativeClickListener = clickListener;
    }

    public void setContentTextColor(int contextTextColor) {
        this.contextTextColor = contextTextColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setCancelable(boolean cancelable) {
        isCancelable = cancelable;
    }

    /**
     * Rebuilds the whole dialog on each call, so setter changes made before this call take effect
     * here.
     */
    public void show() {
        dialog = buildDialog();
        dialog.show();
    }

    public void dismiss(){
        if (dialog != null){
            dialog.dismiss();
        }
    }

    private Dialog buildDialog() {
        dialog = new Dialog(activity);
        // The layout's own title view is the only title; this must be requested before
        // setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent decor background lets the CardView's rounded corners show instead of the
        // default window frame; the window then fills the screen width and wraps the card's
        // height.
        dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root's own layout params are not applied and the
        // window size set above governs.
        View layout = layoutInflater.inflate(R.layout.layout_alert_dialog, null);
        CardView cardView = layout.findViewById(R.id.cardAd);
        cardView.setCardBackgroundColor(ContextCompat.getColor(activity, this.backgroundColor));
        cardView.setRadius(radius);
        TextView tvTitle = layout.findViewById(R.id.tv_title);
        tvTitle.setText(title);
        TextView tvDescription = layout.findViewById(R.id.tv_description);
        tvDescription.setText(message);
        tvDescription.setTextColor(ContextCompat.getColor(activity, contextTextColor));
        TextView btnPositive = layout.findViewById(R.id.btnPositive);
        btnPositive.setText(positiveText);
        // Neither button closes the dialog by itself; closing is left to the listener, which
        // receives the dialog field.
        btnPositive.setOnClickListener(v -> {
            if (positiveClickListener == null) {
                return;
            }
            positiveClickListener.onClick(dialog);
        });
        TextView btnNegative = layout.findViewById(R.id.btnNegative);
        if (negativeClickListener != null){
            btnNegative.setText(negativeText);
            btnNegative.setOnClickListener(v -> negativeClickListener.onClick(dialog));
        }else {
            btnNegative.setVisibility(View.GONE);
        }
        dialog.setContentView(layout);
        return dialog;
    }

    public interface PositiveClickListener {
        void onClick(Dialog dialog);
    }

    public interface NegativeClickListener {
        void onClick(Dialog dialog);
    }

}
