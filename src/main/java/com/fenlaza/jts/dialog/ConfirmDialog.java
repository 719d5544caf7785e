/*
 * Alert dialog with confirm and cancel buttons that carries an Integer value from showMessage to
 * the ConfirmCallback. showMessage sets the text and cancel behaviour, stores the value, and then
 * binds both buttons, so the positive button reports that value. showMessage only configures the
 * dialog, so show() is a separate call.
 */
package com.fenlaza.jts.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.fenlaza.jts.ui.R;

public class ConfirmDialog extends AlertDialog {
    public ConfirmCallback callback;
    
    private Context context;
    
    /**
     * This field is package-private so that ConfirmClickListener can read it when the user
     * confirms.
     */
    Integer value;
    
    public ConfirmDialog(Context context, ConfirmCallback callback) {
        this(context, R.style.main_list_item_dialog, callback);
    }
    
    public ConfirmDialog(Context context, int theme, ConfirmCallback callback) {
        super(context, theme);
        this.callback = callback;
        this.context = context;
    }
    
    private void bindButtons() {
        this.setButton(DialogInterface.BUTTON_POSITIVE, this.context.getString(R.string.confirm),
            new ConfirmClickListener(this));
        this.setButton(DialogInterface.BUTTON_NEGATIVE, this.context.getString(R.string.cancel),
            new CancelClickListener(this));
    }
    
    public void showMessage(String msg) {
        // This short form uses value 0 and lets the back key or an outside touch cancel the
        // dialog.
        showMessage(0, msg, true);
    }
    
    public void showMessage(Integer value, String msg, boolean cancelable) {
        setMessage(msg);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        
        this.value = value;
        bindButtons();
    }
    
}
