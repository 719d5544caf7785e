/*
 * Supplies the shared fragment lifecycle: onAttach loads the preferences, onCreateView inflates
 * the subclass layout, and onActivityCreated runs onAfterBind and then registers the accelerometer
 * listener. ShakeDetector is given a ShakeHandler, whose messages call onShake. onShake plays the
 * chosen bell and sends either the next cycled pattern or random bytes through sendBytes. Sensor
 * registration and the sound pool are set up together in startShakeSensing and torn down together
 * in stopShakeSensing, which onDestroy calls before clearing ColorPatterns.
 */
package com.fenlaza.jts.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenlaza.jts.protocol.ColorPatterns;
import com.fenlaza.jts.services.BaseService;
import com.fenlaza.jts.utils.BleUtils;
import com.fenlaza.jts.utils.RandomBytesHelper;
import com.fenlaza.jts.utils.ShakeDetector;

import java.util.Collections;
import java.util.HashMap;

/**
 * Base for fragments that send a color to the selected devices when the phone is shaken. Shake
 * sensing runs only while shakeHandsOff is false on the tab activity.
 */
public abstract class ShakeBaseFragment extends Fragment {

	protected SharedPreferences preferences = null;
	protected View rootView;

	protected Activity activity;
	private ShakeDetector shakeListener;
	private HashMap soundIds = null;
	private SoundPool soundPool = null;
	/**
	 * Starts at 1, so the first cycled shake sends pattern 1, not 0.
	 */
	private int cycleIndex = 1;
	private final int cycleLength = 7;

	protected abstract int getLayoutId();

	protected abstract void bindViews();

	protected void onAfterBind() {
	}

	private Handler handler = new ShakeHandler(this);

	private SensorManager sensorManager;

	protected void startShakeSensing() {
		// The detector is given handler, so onShake runs on that handler's thread.
		shakeListener = new ShakeDetector(handler);
		// 加速度传感器
		sensorManager = (SensorManager) getActivity().getSystemService(
				Context.SENSOR_SERVICE);
		sensorManager.registerListener(shakeListener,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);

		// Sounds load along with the sensor, so they exist once shakes arrive.
		initSoundPool();
	}

	protected void stopShakeSensing() {
		// Each resource is set to null after release, so a second call does nothing.
		if (sensorManager != null) {
			sensorManager.unregisterListener(shakeListener);
			sensorManager = null;
		}
		if (soundIds != null) {
			soundIds.clear();
			soundIds = null;
		}
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}

	}

	/**
	 * Shakes are ignored while the activity is missing or shakeHandsOff is set. A stored sound index
	 * above 3 has no loaded sound.
	 */
	void onShake() {
		if (TabGroupManagerActivity.instance == null) {
			return;
		}
		if (TabGroupManagerActivity.instance.shakeHandsOff) {
			return;
		}
		int soundIndex = preferences.getInt("SHAKE_HANDS_SOUND_INDEX", 0);
		if (soundIndex > 0) {
			// Preference values 1 to 3 match the keys loaded in initSoundPool, and 0 means
			// silence.
			soundPool.play((int) soundIds.get(soundIndex), 1, 1, 0, 0, 1);
		}
		// Mode 0 cycles patterns, mode 1 sends random bytes, and any other value sends nothing.
		switch (preferences.getInt("SHAKE_HANDS_COLOR_INDEX", 0)) {
		case 0:
			sendCyclingColor();
			break;
		case 1:
			sendRandomColor();
			break;
		default:
			break;
		}
	}

	public void leftClick(View v) {
	}

	private void prepareViews() {
	}

	@Override
	public void onAttach(Activity attachedActivity) {

		super.onAttach(attachedActivity);
		this.activity = getActivity();
		preferences = getActivity().getSharedPreferences("Shining_shoe", Context.MODE_PRIVATE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the layout parameters of the XML root are not applied.
		rootView = inflater.inflate(getLayoutId(), null);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		prepareViews();
		onAfterBind();
		// Reads TabGroupManagerActivity.instance without a null check, so the activity must exist
		// by this point.
		if (!TabGroupManagerActivity.instance.shakeHandsOff)
			startShakeSensing();
	}

	protected void sendBytes(byte[] command) {
		if (!BleUtils.isBluetoothServiceNull()
				&& TabGroupManagerActivity.instance != null) {
			BaseService.service.sendReordered(command,
					TabGroupManagerActivity.instance.selectedAddresses);
		}
	}

	private void sendCyclingColor() {
		// Resetting before overflow keeps the modulo result non-negative; from 8 the index is 8 %
		// 7 = 1, and indices stay within 0 to 6.
		if (cycleIndex == Integer.MAX_VALUE - 1) {
			cycleIndex = 0;
		}
		byte[] pattern = ColorPatterns.getPattern(cycleIndex++ % cycleLength);
		if (pattern != null)
			sendBytes(pattern);
	}

	private void sendRandomColor() {
		sendBytes(RandomBytesHelper.randomBytes());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 352392705:
			if (resultCode == Activity.RESULT_OK) {
				String[] groupAddress = data
						.getStringArrayExtra("groupAddress");
				// Replaces the selection with the returned group instead of merging the two.
				TabGroupManagerActivity.instance.selectedAddresses.clear();
				Collections
						.addAll(TabGroupManagerActivity.instance.selectedAddresses,
								groupAddress);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		stopShakeSensing();
		ColorPatterns.clear();
		super.onDestroy();
	}

	private void initSoundPool() {
		// Allows up to three sounds at once on the music stream.
		soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 5);
		soundIds = new HashMap();
		soundIds.put(1, soundPool.load(getActivity(), R.raw.bell_one, 1));
		soundIds.put(2, soundPool.load(getActivity(), R.raw.bell_two, 1));
		soundIds.put(3, soundPool.load(getActivity(), R.raw.bell_three, 1));

	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
