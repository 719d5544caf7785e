/*
 * Dialog for renaming one item. onCreate loads the layout, fills the text field with the current
 * name, and wires the cancel and confirm views to onClick. Confirm trims the input and passes it
 * with the item id to the RenameCallback, or shows a toast when it is blank. The dialog is
 * dismissed in both cases.
 */
package com.fenlaza.jts.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlaza.jts.ui.R;
import com.fenlaza.jts.utils.UiUtils;

public class RenameDialog extends AlertDialog implements View.OnClickListener {
    private RenameCallback callback;
    
    private Context context;
    
    private int itemId;

    private String name;
    
    private EditText nameInput;
    
    private TextView cancelButton, confirmButton;
    
    public RenameDialog(Context context, RenameCallback callback, int itemId, String name) {
        super(context, R.style.main_list_item_dialog);
        
        this.context = context;
        this.callback = callback;
        this.itemId = itemId;
        this.name = name;
    }
    
    private void bindViews() {
        nameInput = (EditText) this.findViewById(R.id.et_name);
        // An empty initial name leaves the field blank with no focus request; otherwise the cursor
        // is placed after the last character.
        if (!TextUtils.isEmpty(name)) {
            nameInput.setText(name);
            nameInput.setSelection(nameInput.length());
            nameInput.requestFocus();
        }
        
        cancelButton = (TextView) this.findViewById(R.id.tv_cancel);
        confirmButton = (TextView) this.findViewById(R.id.tv_confirm);
    }
    
    private void bindListeners() {
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }
    
    private void submitName() {
        // The input is trimmed, so text made only of spaces counts as empty and triggers the toast
        // instead of the callback.
        String name = this.nameInput.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            UiUtils.showToast(context, context.getString(R.string.name_is_null));
        } else {
            callback.onRename(itemId, name);
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            
            case R.id.tv_confirm:
                submitName();
                // This runs even after a blank name, so the toast appears while the dialog closes
                // and the user must reopen it to retry.
                dismiss();
                break;
            
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing this flag lets the text field inside the dialog bring up the soft keyboard.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setContentView(R.layout.main_change_name_dialog);
        // The back key cannot cancel the dialog; it closes through the cancel view, confirm, or an
        // unhandled touch.
        setCancelable(false);
        bindViews();
        bindListeners();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The dialog is dismissed before the event is passed on, so any touch that no view inside
        // the dialog consumes closes it.
        dismiss();
        
        return super.onTouchEvent(event);
    }
    
}
