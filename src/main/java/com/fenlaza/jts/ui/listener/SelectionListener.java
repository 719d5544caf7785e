/*
 * Defines a single callback, onSelected, that receives an int index.
 */
package com.fenlaza.jts.ui.listener;

public interface SelectionListener {
    void onSelected(int index);
}
