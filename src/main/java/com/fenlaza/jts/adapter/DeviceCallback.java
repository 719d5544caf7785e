package com.fenlaza.jts.adapter;

import android.view.View;

/**
 * Makes or refreshes the row view of one item of a DeviceListAdapter.
 */
public interface DeviceCallback<T> {
    /**
     * convertView is null or an earlier row view to reuse; the returned view is shown for this
     * position.
     */
    View getView(int position, T item, View convertView);
}
