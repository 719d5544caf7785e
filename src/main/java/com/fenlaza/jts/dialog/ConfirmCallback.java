/*
 * Receives the value stored by ConfirmDialog.showMessage when the positive button is pressed.
 */
package com.fenlaza.jts.dialog;

public interface ConfirmCallback {
    
    void onConfirm(Integer value);
    
}
