/*
 * Builds a single-field text dialog for entering a file name. onCreate sets up the field and
 * buttons, DialogShowListener then attaches the custom OK and cancel handlers, and the
 * InputConfirmCallback decides whether a name is accepted. The field starts as fileName with its
 * base name selected, and FileNameWatcher disables OK while the name is too long. Cancelling calls
 * the optional CancelCallback.
 */
package com.cyvolio.fileexplorer.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Selection;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.cyvolio.fileexplorer.R;

public class TextInputDialog extends BaseAlertDialog {

    public interface CancelCallback {
        void onCancelled();
    }

    public interface InputConfirmCallback {
        /**
         * Returns true to accept the text; on false the dialog refills its field with the original
         * name.
         */
        boolean onConfirm(String str);
    }

    CancelCallback cancelListener;
    Context context;
    private View contentView;
    EditText editText;
    /**
     * Original name: it refills the field on reset and is the base for the extension check.
     */
    String fileName;
    boolean extensionWarning = false;
    private String initialText;
    InputConfirmCallback validator;
    private String title;
    private boolean selectAll = false;
    private boolean dismissOnConfirm = true;

    public String getFileName() {
        return fileName;
    }

    public TextInputDialog(Context context, String title, String initialText, String fileName, InputConfirmCallback validator) {
        this(context, title, initialText, fileName, false, validator);
    }

    public TextInputDialog(Context context, String title, String initialText, String fileName, boolean selectAll, InputConfirmCallback validator) {
        super(context);
        this.title = title;
        this.initialText = initialText;
        this.validator = validator;
        this.fileName = fileName;
        this.context = context;
        this.selectAll = selectAll;
        // Asks for the soft keyboard to be shown whenever the dialog window gets focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public void setCancelListener(CancelCallback listener) {
        this.cancelListener = listener;
    }

    public void setExtensionWarning(boolean extensionWarning) {
        this.extensionWarning = extensionWarning;
    }

    public void setDismissOnConfirm(boolean dismissOnConfirm) {
        this.dismissOnConfirm = dismissOnConfirm;
    }

    protected void onCreate(Bundle savedInstanceState) {
        this.contentView = getLayoutInflater().inflate(R.layout.textinput_dialog, null);
        setTitle(this.title);
        setMessage(this.initialText);
        initEditText();
        this.editText.addTextChangedListener(new FileNameWatcher(this));
        setView(this.contentView);
        // Null listeners here; DialogShowListener attaches the real OK and cancel handlers when
        // the dialog is shown.
        setButtonListener(-1, this.context.getString(android.R.string.ok), (DialogInterface.OnClickListener) null);
        setButtonListener(-2, this.context.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
        setOnShowListener(new DialogShowListener(this));
        super.onCreate(savedInstanceState);
    }

    /**
     * Also undoes a rejected or cancelled rename; it looks the field up in contentView again, so
     * onCreate must have run first.
     */
    final void initEditText() {
        this.editText = (EditText) this.contentView.findViewById(R.id.text);
        this.editText.setText(this.fileName);
        // For example, report.pdf selects report (0 to 6); a name with no dot, or selectAll,
        // selects everything; .nomedia gives index 0 and an empty selection at the start.
        int index = this.fileName.lastIndexOf('.');
        if (this.selectAll || index == -1) {
            Selection.selectAll(this.editText.getEditableText());
        } else {
            Selection.setSelection(this.editText.getEditableText(), 0, index);
        }
    }

    final void hideKeyboardDelayed() {
        // Posts HideKeyboardRunnable to run 100 ms later on a Handler bound to the calling
        // thread's Looper.
        new Handler().postDelayed(new HideKeyboardRunnable(this), 100);
    }
}
