/*
 * Bottom-anchored dialog for adjusting a speed and switching a flash state, reporting both through
 * a SpeedFlashListener. onCreate sets the layout, then bindViews wires the seek bar, the close
 * view and the flash icon. SpeedSeekListener reports the speed when a drag ends, and
 * FlashClickListener calls toggleFlash. The back key dismisses it through onKeyDown, while
 * setCancelable(false) turns off the default cancel.
 */
package com.fenlaza.jts.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.fenlaza.jts.ui.R;

public class SpeedDialog extends AlertDialog {
    
    /**
     * This field is package-private so that SpeedSeekListener can report speed changes through it.
     */
    SpeedFlashListener listener;
    
    private Context context;
    
    private boolean flashOn = true;
    
    private ImageView flashIcon;
    
    private SeekBar speedBar;
    
    private int speed;
    
    public SpeedDialog(Context context, SpeedFlashListener listener, boolean flashOn, int speed) {
        super(context, R.style.main_list_item_dialog);
        
        this.context = context;
        this.listener = listener;
        this.flashOn = flashOn;
        this.speed = speed;
    }
    
    private void bindViews() {
        speedBar = (SeekBar) this.findViewById(R.id.sb_speed);
        // The bar is inverted: progress is 500 minus speed, so a speed of 100 shows progress 400,
        // and SpeedSeekListener converts back the same way. The seek bar clamps a speed outside 0
        // to 500.
        speedBar.setMax(500);
        speedBar.setProgress(speedBar.getMax() - speed);
        speedBar.setOnSeekBarChangeListener(new SpeedSeekListener(this));

        this.findViewById(R.id.iv_close).setOnClickListener(new CloseClickListener(this));
        
        flashIcon = (ImageView) this.findViewById(R.id.iv_flash);
        updateFlashIcon();
        flashIcon.setOnClickListener(new FlashClickListener(this));
    }
    
    /**
     * The icon is redrawn before the listener is told, so it already shows the new state when
     * onFlashToggled runs.
     */
    final void toggleFlash() {
        flashOn = !flashOn;
        updateFlashIcon();
        listener.onFlashToggled(flashOn);
    }
    
    private void updateFlashIcon() {
        // The on image is set first and replaced only when the flash is off.
        flashIcon.setBackgroundResource(R.drawable.ic_switch_on);
        if (!flashOn) {
            flashIcon.setBackgroundResource(R.drawable.ic_switch_off);
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        setContentView(R.layout.music_more_dialog);
        setCancelable(false);
        bindViews();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is consumed; any other key returns false without reaching the
        // superclass handler.
        boolean handled = false;
        
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                dismiss();
                handled = true;
                break;
            
            default:
                break;
        }
        
        return handled;
    }
    
}
