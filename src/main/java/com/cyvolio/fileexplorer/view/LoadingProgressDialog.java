/*
 * Progress dialog that can be configured before it is shown. Each setter writes to the ProgressBar
 * once onCreate has inflated it, and otherwise stores the value in a field that onCreate replays.
 * The style set before creation chooses the layout. Only the horizontal style gets a
 * ProgressMessageHandler, which rebuilds the message as the text plus a colored percentage. The
 * static show helpers build, configure and display a dialog in one call.
 */
package com.cyvolio.fileexplorer.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvolio.fileexplorer.R;

import java.text.NumberFormat;

public class LoadingProgressDialog extends BaseAlertDialog {
    /**
     * Values for setProgressStyle; a new dialog uses STYLE_SPINNER (0).
     */
    public static final int STYLE_HORIZONTAL = 1;
    public static final int STYLE_SPINNER = 0;
    private int maxProgress;
    private TextView messageView;
    /**
     * Plain message text, read by ProgressMessageHandler to prefix the percentage.
     */
    CharSequence message;
    /**
     * Formats the progress ratio. initDefaults allows no fraction digits, so a ratio of 0.456
     * prints as 46% in an English locale.
     */
    NumberFormat percentFormat;
    /**
     * Null until onCreate. Every setter uses this null check to choose between applying a value
     * directly and storing it for later.
     */
    ProgressBar progressBar;
    private String progressFormat;
    private int progressStyle = 0;
    private boolean indeterminate;
    /**
     * These two fields sum increments requested before creation, and onCreate adds them on top of
     * the stored absolute values. Example: setCurrentProgress(10) and then two addProgress(5)
     * calls leave progress 10 and pendingProgress 10, which onCreate turns into 20 on the bar.
     */
    private int pendingProgress;
    private int pendingSecondaryProgress;
    private int progress;
    private Drawable progressDrawable;
    private int secondaryProgress;
    private Drawable indeterminateDrawable;

    /**
     * Created only in horizontal style. It stays null in spinner style, which makes
     * updateProgressMessage do nothing.
     */
    private Handler handler;

    private boolean shown;

    public LoadingProgressDialog(Context context) {
        super(context);
        initDefaults();
    }

    public LoadingProgressDialog(Context context, int i) {
        super(context, i);
        initDefaults();
    }

    /**
     * Called from both constructors. The handler skips its update when percentFormat is null, so
     * setPercentFormat(null) turns the percentage text off.
     */
    public void initDefaults() {
        this.progressFormat = "%1d/%2d";
        this.percentFormat = NumberFormat.getPercentInstance();
        this.percentFormat.setMaximumFractionDigits(0);
    }

    /**
     * These overloads default to determinate, not cancelable, with no cancel listener, and all
     * funnel into the six-argument show.
     */
    public static LoadingProgressDialog show(Context context, CharSequence charSequence, CharSequence charSequence2) {
        return show(context, charSequence, charSequence2, false);
    }

    public static LoadingProgressDialog show(Context context, CharSequence charSequence, CharSequence charSequence2, boolean indeterminate) {
        return show(context, charSequence, charSequence2, indeterminate, false, null);
    }

    public static LoadingProgressDialog show(Context context, CharSequence charSequence, CharSequence charSequence2, boolean indeterminate, boolean cancelable) {
        return show(context, charSequence, charSequence2, indeterminate, cancelable, null);
    }

    /**
     * The setters here run while progressBar is still null, so they only store values; show() then
     * creates the dialog and onCreate replays them. Dialogs built this way always use the spinner
     * style, because the style cannot be set before creation here.
     */
    public static LoadingProgressDialog show(Context context, CharSequence charSequence, CharSequence charSequence2, boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener onCancelListener) {
        LoadingProgressDialog progressDialog = new LoadingProgressDialog(context);
        progressDialog.setTitle(charSequence);
        progressDialog.setMessage(charSequence2);
        progressDialog.setIndeterminateMode(indeterminate);
        progressDialog.setCancelable(cancelable);
        progressDialog.setOnCancelListener(onCancelListener);
        progressDialog.show();
        return progressDialog;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        View view;
        LayoutInflater from = LayoutInflater.from(getContext());
        // Layout ids come from the AlertDialog styleable, with the bundled layouts as fallbacks.
        // The array is recycled once a layout has been chosen.
        TypedArray obtainStyledAttributes = getContext().obtainStyledAttributes(null, R.styleable.AlertDialog, android.R.attr.alertDialogStyle, 0);
        // Horizontal style creates the handler but never looks up messageView, so messageView
        // stays null in that style. Spinner style reads both views and has no handler.
        if (this.progressStyle == STYLE_HORIZONTAL) {
            this.handler = new ProgressMessageHandler(this);
            view = from.inflate(obtainStyledAttributes.getResourceId(7, R.layout.alert_dialog_progress), null);
            this.progressBar = (ProgressBar) view.findViewById(android.R.id.progress);
            setView(view);
        } else {
            view = from.inflate(obtainStyledAttributes.getResourceId(6, R.layout.progress_dialog), null);
            this.progressBar = (ProgressBar) view.findViewById(android.R.id.progress);
            this.messageView = (TextView) view.findViewById(R.id.message);
            setView(view);
        }
        obtainStyledAttributes.recycle();
        // Replays values stored while progressBar was null, but only positive ones, so a stored
        // zero is skipped. Max is applied before progress so the bar's range does not clip it:
        // with max 200 and progress 150, setting progress first against a default max of 100 would
        // clamp it.
        if (this.maxProgress > 0) {
            setMaxProgress(this.maxProgress);
        }
        if (this.progress > 0) {
            setCurrentProgress(this.progress);
        }
        if (this.secondaryProgress > 0) {
            setSecondaryProgressValue(this.secondaryProgress);
        }
        if (this.pendingProgress > 0) {
            addProgress(this.pendingProgress);
        }
        if (this.pendingSecondaryProgress > 0) {
            addSecondaryProgress(this.pendingSecondaryProgress);
        }
        if (this.progressDrawable != null) {
            setProgressDrawable(this.progressDrawable);
        }
        if (this.indeterminateDrawable != null) {
            setIndeterminateDrawable(this.indeterminateDrawable);
        }
        if (this.message != null) {
            setMessage(this.message);
        }
        // Replayed every time, even when false, unlike the numeric fields above.
        setIndeterminateMode(this.indeterminate);
        updateProgressMessage();
        super.onCreate(bundle);
        updateDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Tracks whether the dialog is started; the setters check progressBar instead.
        this.shown = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.shown = false;
    }

    /**
     * Applied directly once the dialog is created; before that the value is stored in progress
     * for onCreate.
     */
    public void setCurrentProgress(int i) {
        if (this.progressBar != null) {
            this.progressBar.setProgress(i);
            updateProgressMessage();
            return;
        }
        this.progress = i;
    }

    public void setSecondaryProgressValue(int i) {
        if (this.progressBar != null) {
            this.progressBar.setSecondaryProgress(i);
            updateProgressMessage();
            return;
        }
        this.secondaryProgress = i;
    }

    /**
     * Before creation these getters return only the stored absolute values; pending increments are
     * not counted until onCreate applies them.
     */
    public int getCurrentProgress() {
        return this.progressBar != null ? this.progressBar.getProgress() : this.progress;
    }

    public int getSecondaryProgressValue() {
        return this.progressBar != null ? this.progressBar.getSecondaryProgress() : this.secondaryProgress;
    }

    public int getMaxProgress() {
        return this.progressBar != null ? this.progressBar.getMax() : this.maxProgress;
    }

    public void setMaxProgress(int i) {
        if (this.progressBar != null) {
            this.progressBar.setMax(i);
            updateProgressMessage();
            return;
        }
        this.maxProgress = i;
    }

    /**
     * Before creation, increments add up in pendingProgress. After creation they go straight to
     * the bar, which keeps the result within its range.
     */
    public void addProgress(int i) {
        if (this.progressBar != null) {
            this.progressBar.incrementProgressBy(i);
            updateProgressMessage();
            return;
        }
        this.pendingProgress = this.pendingProgress + i;
    }

    public void addSecondaryProgress(int i) {
        if (this.progressBar != null) {
            this.progressBar.incrementSecondaryProgressBy(i);
            updateProgressMessage();
            return;
        }
        this.pendingSecondaryProgress = this.pendingSecondaryProgress + i;
    }

    public void setProgressDrawable(Drawable drawable) {
        if (this.progressBar != null) {
            this.progressBar.setProgressDrawable(drawable);
        } else {
            this.progressDrawable = drawable;
        }
    }

    public void setIndeterminateDrawable(Drawable drawable) {
        if (this.progressBar != null) {
            this.progressBar.setIndeterminateDrawable(drawable);
        } else {
            this.indeterminateDrawable = drawable;
        }
    }

    public void setIndeterminateMode(boolean flag) {
        if (this.progressBar != null) {
            this.progressBar.setIndeterminate(flag);
        } else {
            this.indeterminate = flag;
        }
    }

    public boolean isIndeterminateMode() {
        return this.progressBar != null ? this.progressBar.isIndeterminate() : this.indeterminate;
    }

    @Override
    public void setMessage(CharSequence charSequence) {
        // Before creation the text is only stored. In horizontal style it becomes the alert
        // message and is kept for the handler to prefix. In spinner style it goes to messageView,
        // and the message field is left unchanged.
        if (this.progressBar == null) {
            this.message = charSequence;
        } else if (this.progressStyle == STYLE_HORIZONTAL) {
            super.setMessage(charSequence);
            this.message = charSequence;
        } else {
            this.messageView.setText(charSequence);
        }
    }

    /**
     * Takes effect only if called before creation, because onCreate reads the style once to pick
     * the layout and the handler.
     */
    public void setProgressStyle(int i) {
        this.progressStyle = i;
    }

    /**
     * Both format setters request a refresh. Before creation, or in spinner style, the handler is
     * null and nothing happens until onCreate makes its own call.
     */
    public void setProgressFormat(String str) {
        this.progressFormat = str;
        updateProgressMessage();
    }

    public void setPercentFormat(NumberFormat numberFormat) {
        this.percentFormat = numberFormat;
        updateProgressMessage();
    }

    // Asks the handler to refresh the percent text in horizontal style
    private void updateProgressMessage() {
        // The hasMessages check coalesces bursts: many progress changes before the handler runs
        // produce a single rebuild of the message.
        if (progressStyle == STYLE_HORIZONTAL && handler != null && !handler.hasMessages(0)) {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Lets the handler set the alert message without calling setMessage. setMessage would
     * overwrite the stored text with the decorated one, and the next update would prefix the
     * percentage twice.
     */
    void setMessageSuper(CharSequence msg) {
        super.setMessage(msg);
    }
}
