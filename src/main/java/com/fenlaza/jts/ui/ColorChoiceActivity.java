/*
 * Shows two options, seven colours and random colours, and marks as selected the one whose index
 * is stored under SHAKE_HANDS_COLOR_INDEX in the app's preferences. onCreate must create the
 * two-slot colorViews array and open the preferences before initLayout uses them. Clicks on either
 * row go to a ColorChoiceClickListener.
 */
package com.fenlaza.jts.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class ColorChoiceActivity extends BaseActivity {

    SharedPreferences prefs = null;
    private final int colorCount = 2;
    ImageView[] colorViews = null;
    private RelativeLayout sevenColorsLayout;
    private RelativeLayout randomColorsLayout;

    @Override
    protected void initLayout() {
        ImageView sevenColorsView = (ImageView) findViewById(R.id.iv_seven_colors);
        ImageView randomColorsView = (ImageView) findViewById(R.id.iv_random_colors);
        colorViews[0] = sevenColorsView;
        colorViews[1] = randomColorsView;

        // Index 0 selects the seven-colours image and 1 the random-colours image. A missing key
        // reads as 0, and the array has only colorCount = 2 slots.
        int colorIndex = prefs.getInt("SHAKE_HANDS_COLOR_INDEX", 0);
        colorViews[colorIndex].setSelected(true);

        sevenColorsLayout = (RelativeLayout) findViewById(R.id.rl_seven_colors);
        randomColorsLayout = (RelativeLayout) findViewById(R.id.rl_random_colors);

        sevenColorsLayout.setOnClickListener(new ColorChoiceClickListener(this));
        randomColorsLayout.setOnClickListener(new ColorChoiceClickListener(this));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.color_choice;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.shaking_your_hands);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        colorViews = new ImageView[colorCount];
        prefs = getSharedPreferences("Shining_shoe", MODE_PRIVATE);
        initLayout();
    }

}
