package com.fenlaza.jts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour wheel: the hue follows the angle around the centre and the saturation the distance from
 * it. A touch sends message 332545 to the handler, and lifting the finger sends 332547 with the
 * colour under it as an Integer.
 */
public class MyColorTouchView extends View {
    private final Paint huePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Handler handler;

    public MyColorTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    private float radius() {
        // Half the shorter side, so the wheel fits a view that is not square.
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    /**
     * The colour at a point of the view; points outside the wheel take the colour of its rim.
     */
    private int colorAt(float x, float y) {
        float dx = x - getWidth() / 2f;
        float dy = y - getHeight() / 2f;
        // With y growing downward, atan2 turns clockwise from 3 o'clock; a point straight below
        // the centre gives 90.
        float hue = (float) Math.toDegrees(Math.atan2(dy, dx));
        // Moves -180..0 into 180..360, e.g. -90, straight above the centre, becomes 270.
        if (hue < 0) {
            hue += 360;
        }
        // Distance over radius, capped at 1, so the rim and beyond are fully saturated; a
        // zero-sized view gives 0, white, without dividing by 0.
        float saturation = radius() > 0 ? Math.min(1f, (float) Math.hypot(dx, dy) / radius()) : 0f;
        return Color.HSVToColor(new float[] {hue, saturation, 1f});
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The sweep starts at 3 o'clock and turns clockwise, as atan2 does on screen coordinates.
        int[] hues = new int[7];
        // Stops at 0, 60, ..., 360 degrees; the last repeats red so the sweep closes without a
        // seam.
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[] {i * 60f, 1f, 1f});
        }
        huePaint.setShader(new SweepGradient(w / 2f, h / 2f, hues, null));
        // RadialGradient needs a positive radius; while the view has no size this is skipped.
        if (radius() > 0) {
            whitePaint.setShader(new RadialGradient(w / 2f, h / 2f, radius(), Color.WHITE,
                    Color.TRANSPARENT, Shader.TileMode.CLAMP));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius(), huePaint);
        // White fading outwards over the hues matches saturation 0 at the centre in colorAt.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius(), whitePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // setHandler must be called before the first touch.
                handler.sendEmptyMessage(332545);
                break;
            case MotionEvent.ACTION_UP:
                handler.sendMessage(handler.obtainMessage(332547, colorAt(event.getX(), event.getY())));
                break;
            default:
                break;
        }
        // Consumes every event; without true on ACTION_DOWN the view would not receive ACTION_UP.
        return true;
    }
}
