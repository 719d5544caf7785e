/*
 * Binder returned to bound clients; it holds the API18Service that created it.
 */
package com.fenlaza.jts.services;

import android.os.Binder;

public class Api18Binder extends Binder {
    final API18Service service;
    public Api18Binder(API18Service service) {
        this.service = service;
    }
}
