/*
 * Binder that hands bound clients the MusicPlayService itself through getService.
 */
package com.fenlaza.jts.services;

import android.os.Binder;

public class MusicPlayBinder extends Binder {
    final MusicPlayService service;
    public MusicPlayBinder(MusicPlayService service) {
        this.service = service;
    }

    public MusicPlayService getService() {
        return service;
    }
}
