package com.fenlaza.jts.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fenlaza.jts.utils.BleUtils;
import com.fenlaza.jts.view.MyColorTouchView;

/**
 * Colour screen of the timer's on-colour: the colour picked on the board goes back to the caller
 * as rgbPixel and as colorArray (R, G, B, W with W 0), and the screen closes.
 */
public class ColorPickerActivity extends BaseActivity implements Handler.Callback {

    @Override
    protected void initLayout() {
        MyColorTouchView colorView = (MyColorTouchView) findViewById(R.id.touch_rotate_iv);
        colorView.setHandler(new Handler(this));
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only the finger-lifted message carries a colour; 332545 from the touch is ignored but
        // still counts as handled.
        if (msg.what == 332547) {
            int color = (Integer) msg.obj;
            Intent data = new Intent();
            data.putExtra("rgbPixel", color);
            // Channels 0 to 255 from the picked colour, in R, G, B order, with W 0.
            data.putExtra("colorArray", new byte[] {BleUtils.toByteValue(Color.red(color)),
                    BleUtils.toByteValue(Color.green(color)), BleUtils.toByteValue(Color.blue(color)), 0});
            setResult(RESULT_OK, data);
            finish();
        }
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.color_picker;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.light_color);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come after super.onCreate; findViewById finds nothing before the layout is set.
        initLayout();
    }
}
