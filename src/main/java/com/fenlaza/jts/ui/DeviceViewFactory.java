/*
 * Builds or refreshes one sidebar list row per Device for the tab activity, acting as the list's
 * DeviceCallback. getView casts the item to Device and delegates to bindView, which fills in a
 * label and wires click, long-click and alarm listeners according to the device status.
 */
package com.fenlaza.jts.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.fenlaza.jts.adapter.DeviceCallback;
import com.fenlaza.jts.model.Device;
import com.fenlaza.jts.view.ScrollingTextView;

class DeviceViewFactory implements DeviceCallback {
    final TabGroupManagerActivity activity;

    DeviceViewFactory(TabGroupManagerActivity activity) {
        this.activity = activity;
    }

    public View bindView(int position, Device entity, View contentView) {
        // A recycled row is reused as is; only a null view inflates a new one, so each setting
        // below must be applied on both paths.
        if (contentView == null) {
            contentView = LayoutInflater.from(activity).inflate(R.layout.sidebar_list_item, null);
        }
        ScrollingTextView scrollingText = (ScrollingTextView) contentView.findViewById(R.id.tv_device);
        ImageButton btnAlarm = (ImageButton) contentView.findViewById(R.id.ibtn_alarm);
        String name = entity.deviceName;
        // Label example: name Lamp with address X gives Lamp<->X, an empty name gives just X, and
        // a non-empty customName replaces either.
        if (TextUtils.isEmpty(name)) {
            name = entity.deviceAddress;
        } else {
            name = String.format("%s<->%s", name, entity.deviceAddress);
        }
        scrollingText.setText(TextUtils.isEmpty(entity.customName) ? name : entity.customName);
        scrollingText.setOnLongClickListener(new DeviceLongClickListener(activity, position));
        // Only statuses 1 and 2 change selection, click action and alarm button; any other status
        // leaves a recycled row's earlier settings in place.
        if (entity.status == 1) {
            scrollingText.setSelected(true);
            scrollingText.setOnClickListener(new ConnectClickListener(activity, 2, entity));
            btnAlarm.setVisibility(View.VISIBLE);
            btnAlarm.setOnClickListener(new DeviceAlarmClickListener(activity, entity));
        } else if (entity.status == 2) {
            scrollingText.setSelected(false);
            scrollingText.setOnClickListener(new ConnectClickListener(activity, 1, entity));
            btnAlarm.setVisibility(View.INVISIBLE);
        }
        return contentView;
    }

    @Override
    public View getView(int i, Object o, View view) {
        return bindView(i, (Device) o, view);
    }
}
