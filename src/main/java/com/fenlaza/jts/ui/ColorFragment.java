/*
 * Drives the color tab, turning eight preset color items, a color board view and a light switch
 * into byte commands for the devices in the tab activity's selectedAddresses. Item clicks and
 * board messages go through colorHandler. Its ColorHandler updates currentColor, colorBytes and
 * the label colors, then calls back into this fragment to send. Preset colors go out through the
 * base sendBytes and gradual frames through sendColorBytes, and both do nothing while the
 * Bluetooth service or the tab activity is missing. itemViews must exist before bindViews runs,
 * which is the order onActivityCreated uses.
 */
package com.fenlaza.jts.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenlaza.jts.protocol.ColorTable;
import com.fenlaza.jts.protocol.Commands;
import com.fenlaza.jts.services.BaseService;
import com.fenlaza.jts.utils.BleUtils;
import com.fenlaza.jts.view.MyColorTouchView;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class ColorFragment extends ShakeBaseFragment {

	private boolean lightOff = false;
	private ImageView lightSwitch;
	/**
	 * Four bytes shared with ColorHandler and toggleLight, holding the last preset color or light
	 * command copied in.
	 */
	public byte[] colorBytes = { 0, 0, 0, 0 };
	private TextView slowLabel, fastLabel;

	/**
	 * Set from the seek bar, from 1 with the slider at its maximum up to gradualMax with the
	 * slider at zero.
	 */
	byte gradualValue = 0;
	private byte gradualMax;

	ArrayList itemViews = null;
	private final int itemCount = 8;
	/**
	 * -1 means no item is selected.
	 */
	int selectedIndex = -1;

	/**
	 * True from a sent gradual frame until the next stop frame; onHiddenChanged reads it.
	 */
	private boolean colorActive = false;
	int currentColor;

	void selectColorItem(int which) {
		if (selectedIndex != -1) {
			((ImageView) itemViews.get(selectedIndex)).setSelected(false);
		}
		((ImageView) itemViews.get(which)).setSelected(true);
		selectedIndex = which;
		// The selection highlight changes at once, while the color itself is sent later when the
		// handler processes message 1316.
		colorHandler.sendMessage(colorHandler.obtainMessage(1316,
				ColorTable.colorAt(which)));
	}

	void setTextColors(int color) {
		fastLabel.setTextColor(color);
		slowLabel.setTextColor(color);
	}

	private void sendColorBytes(byte[] clrBytes) {
		if (!BleUtils.isBluetoothServiceNull()
				&& TabGroupManagerActivity.instance != null) {
			// Uses relayNotify, unlike the base sendBytes, which uses sendReordered.
			BaseService.service.relayNotify(clrBytes,
					TabGroupManagerActivity.instance.selectedAddresses);
		}
	}

	// spreads the eight color items evenly over the screen width
	private void layoutColorItems() {
		if (MyApp.displayMetrics == null) {
			BleUtils.updateScreenMetrics(getActivity());
		}
		LinearLayout topRow = (LinearLayout) rootView
				.findViewById(R.id.ll_item_1_4);
		topRow.measure(0, 0);
		// Splits the free width into two margins per child; for a 1080 px screen, a 680 px row and
		// 4 children, (1080 - 680) / 8 = 50 px on each side.
		final int margin = (MyApp.displayMetrics.widthPixels - topRow
				.getMeasuredWidth())
				/ (topRow.getChildCount() * 2);
		LinearLayout bottomRow = (LinearLayout) rootView
				.findViewById(R.id.ll_item_5_8);
		View itemView = null;
		for (int i = 0; i < itemCount; i++) {
			if (i < 4) {
				itemView = topRow.getChildAt(i);
			} else if (i >= 4) {
				itemView = bottomRow.getChildAt(i - 4);
			}
			if (itemView instanceof ImageView) {
				ImageView itemImageView = (ImageView) itemView;
				((LinearLayout.LayoutParams) itemImageView.getLayoutParams())
						.setMargins(margin, 0, margin, 0);
				itemImageView
						.setOnClickListener(new ColorItemClickListener(this));
				// Inserting at i keeps list positions equal to item positions, which
				// ColorItemClickListener depends on through indexOf.
				itemViews.add(i, itemImageView);
			}
		}
	}

	final void startGradual() {
		byte r = BleUtils.toByteValue(Color.red(currentColor));
		byte g = BleUtils.toByteValue(Color.green(currentColor));
		byte b = BleUtils.toByteValue(Color.blue(currentColor));
		// An all-black color sends a stop frame instead of a gradual one.
		if (r == 0 && g == 0 && b == 0) {
			stopGradual();
			return;
		}
		// The values are equal only when the slider sits at zero progress, which also stops the
		// effect.
		if (gradualValue == gradualMax) {
			stopGradual();
			return;
		}
		colorActive = true;
		// Ten-byte frame with the color in positions 2 to 4 and the speed value in position 8.
		sendColorBytes(new byte[] { BleUtils.toByte(200), 1, r, g, b, 0, 0,
				0, gradualValue, BleUtils.toByte(140) });
	}

	private void stopGradual() {
		colorActive = false;
		// Same frame as startGradual but with position 1 and the color zeroed, keeping the current
		// speed value.
		sendColorBytes(new byte[] { BleUtils.toByte(200), 0, 0, 0, 0, 0, 0,
				0, gradualValue, BleUtils.toByte(140) });
	}

	/**
	 * lightOff flips after the command is sent, so a true value here means the light is off and
	 * the switch is being turned on.
	 */
	final void toggleLight() {
		if (lightOff) {
			lightSwitch.setBackgroundResource(R.drawable.ic_light_switch_on);
			sendBytes(Commands.lightOnCommand);
			// Each light command must fit in the four bytes of colorBytes, or arraycopy throws.
			System.arraycopy(Commands.lightOnCommand, 0, colorBytes, 0,
					Commands.lightOnCommand.length);
		} else {
			lightSwitch.setBackgroundResource(R.drawable.ic_light_switch_off);
			System.arraycopy(Commands.lightOffCommand, 0, colorBytes, 0,
					Commands.lightOffCommand.length);
			sendBytes(Commands.lightOffCommand);
			// Blocks the calling thread for 200 ms between the off command and the stop frame.
			BleUtils.sleepQuietly(200L);
			stopGradual();
		}

		lightOff = !lightOff;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.device_item_color;
	}

	@Override
	protected void bindViews() {
		layoutColorItems();
		// custom view for color board
		((MyColorTouchView) rootView.findViewById(R.id.touch_rotate_iv))
				.setHandler(colorHandler);
		lightSwitch = (ImageView) rootView.findViewById(R.id.iv_light_switch);
		lightSwitch.setOnClickListener(new LightSwitchClickListener(this));

		slowLabel = (TextView) rootView.findViewById(R.id.tv_gradual_slow);
		fastLabel = (TextView) rootView.findViewById(R.id.tv_gradual_fast);

		SeekBar seekBar = (SeekBar) rootView.findViewById(R.id.sb_gradual);
		// Inverts the slider: with a maximum of 9, progress 0 gives 10 and progress 9 gives 1.
		gradualValue = BleUtils.toByte(seekBar.getMax()
				- seekBar.getProgress() + 1);
		// Equals the value produced at zero progress, which is 10 for a maximum of 9.
		gradualMax = BleUtils.toByte(seekBar.getMax() + 1);
		seekBar.setOnSeekBarChangeListener(new GradualSeekListener(this));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		itemViews = new ArrayList();
		bindViews();
	}

	/**
	 * Built during construction, so it exists before bindViews hands it to the board view.
	 */
	private Handler colorHandler = new ColorHandler(this);

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Stops a running gradual effect when the tab is hidden; nothing here restarts it when the
		// tab is shown again.
		if (hidden && colorActive) {
			stopGradual();
		}
		super.onHiddenChanged(hidden);
	}
}
