/*
 * Gets the item id given to RenameDialog together with the trimmed, non-empty name the user
 * confirmed.
 */
package com.fenlaza.jts.dialog;

public interface RenameCallback {
    
    void onRename(int id, String name);
    
}
