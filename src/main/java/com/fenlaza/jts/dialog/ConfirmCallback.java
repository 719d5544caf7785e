package com.fenlaza.jts.dialog;

/**
 * Receives the value stored with the message when the user confirms.
 */
public abstract interface ConfirmCallback {
    
    public abstract void onConfirm(Integer value);
    
}
