package com.fenlaza.jts.dialog;

/**
 * Gets the item id and the trimmed, non-empty new name.
 */
public abstract interface RenameCallback {
    
    public abstract void onRename(int id, String name);
    
}
