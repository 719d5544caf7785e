/*
 * Shows the items of a list the caller keeps, reading it afresh on every call, so the caller's
 * changes appear once the view is refreshed. Each row view comes from the DeviceCallback, and the
 * position serves as the item id.
 */
package com.fenlaza.jts.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over a list that the caller keeps and changes; the callback makes each row view.
 */
public class DeviceListAdapter<T> extends BaseAdapter {
    private List<T> list;
    private DeviceCallback<T> callback;

    public DeviceListAdapter(List<T> list) {
        this.list = list;
    }

    public void setCallback(DeviceCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Needs setCallback first; with no callback set, drawing any row throws a
        // NullPointerException.
        return callback.getView(position, list.get(position), convertView);
    }
}
