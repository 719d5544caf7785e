/*
 * Launch step that checks Bluetooth, then opens SplashActivity and finishes itself. If the adapter
 * is already on, the splash opens straight from onCreate. If it is off, the system enable request
 * is shown, and the splash opens only when that returns RESULT_OK for request code 1.
 */
package com.fenlaza.jts.ui;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;

import com.fenlaza.jts.utils.BleUtils;
import com.fenlaza.jts.utils.UiUtils;

public class MainActivity extends Activity {
    private void openSplash() {
        startActivity(new Intent(this, SplashActivity.class));
        finish();
    }

    /**
     * Returns true only when an adapter exists and is enabled. With no adapter it only shows a
     * toast, and this activity stays open.
     */
    private boolean ensureBluetoothEnabled() {
        BluetoothAdapter adapter = BleUtils.getBluetoothAdapter(this);
        boolean isEnabled = false;
        if (adapter == null) {
            UiUtils.showToast(MainActivity.this, getString(R.string.can_not_support));
        } else if (!adapter.isEnabled()) {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
        } else {
            isEnabled = true;
        }
        return isEnabled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    openSplash();
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BleUtils.updateScreenMetrics(this);

        if (ensureBluetoothEnabled()) {
            openSplash();
        }
    }

}
