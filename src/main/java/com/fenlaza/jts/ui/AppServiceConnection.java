/*
 * Receives the music play service once the bind completes, stores it on MyApp as playService and
 * hands it the application context; a disconnect leaves the stored reference as it is.
 */
package com.fenlaza.jts.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.fenlaza.jts.services.MusicPlayBinder;

class AppServiceConnection implements ServiceConnection {
  final MyApp app;

  AppServiceConnection(MyApp app) {
    this.app = app;
  }

  public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
    app.playService = ((MusicPlayBinder) iBinder).getService();
    app.playService.setContext(app.getApplicationContext());
  }

  public void onServiceDisconnected(ComponentName componentName) {
  }
}
