/*
 * Shows four bell choices for the shake-hands sound and marks as selected the one whose index is
 * stored in the "Shining_shoe" preferences. Each choice's row gets a SoundChoiceClickListener.
 */
package com.fenlaza.jts.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class SoundChoiceActivity extends BaseActivity {
    ImageView [] bellImages = null;
    private RelativeLayout bellNoneLayout;
    private RelativeLayout bellOneLayout;
    private RelativeLayout bellTwoLayout;
    private RelativeLayout bellThreeLayout;

    private final int bellCount = 4;
    SharedPreferences prefs = null;

    @Override
    protected void initLayout(){
        ImageView bellNoneView = (ImageView) findViewById(R.id.iv_bell_none);
        ImageView bellOneView = (ImageView) findViewById(R.id.iv_bell_one);
        ImageView bellTwoView = (ImageView) findViewById(R.id.iv_bell_two);
        ImageView bellThreeView = (ImageView) findViewById(R.id.iv_bell_three);

        // Array position is the stored index: 0 is the none bell, and 1 to 3 are the other bells.
        bellImages[0] = bellNoneView;
        bellImages[1] = bellOneView;
        bellImages[2] = bellTwoView;
        bellImages[3] = bellThreeView;

        // With nothing saved, the default 0 selects the none bell; the stored value must lie in 0
        // to 3 to index the array.
        int idx = prefs.getInt("SHAKE_HANDS_SOUND_INDEX", 0);
        bellImages[idx].setSelected(true);

        this.bellNoneLayout = (RelativeLayout) findViewById(R.id.rl_bell_none);
        this.bellOneLayout = (RelativeLayout) findViewById(R.id.rl_bell_one);
        this.bellTwoLayout = (RelativeLayout) findViewById(R.id.rl_bell_two);
        this.bellThreeLayout = (RelativeLayout) findViewById(R.id.rl_bell_three);

        // Each row gets its own listener instance, and all of them refer back to this activity.
        this.bellNoneLayout.setOnClickListener(new SoundChoiceClickListener(this));
        this.bellOneLayout.setOnClickListener(new SoundChoiceClickListener(this));
        this.bellTwoLayout.setOnClickListener(new SoundChoiceClickListener(this));
        this.bellThreeLayout.setOnClickListener(new SoundChoiceClickListener(this));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sound_choice;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.shaking_your_hands);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // initLayout writes into bellImages and reads prefs, so both are created here before it is
        // called.
        bellImages = new ImageView[bellCount];
        prefs = getSharedPreferences("Shining_shoe", Context.MODE_PRIVATE);

        initLayout();
    }
}
