/*
 * Collects static helpers: int/byte conversion and hex logging of packets, a circular bitmap with
 * a border, a reflective lookup of a constant by its getValue result, and app-level actions such
 * as going to the home screen, stopping the app and picking a BluetoothAdapter by API level. The
 * state these helpers touch is static and held on other classes: BaseService.service, which
 * isBluetoothServiceNull and stopApp check, and MyApp.displayMetrics, which updateScreenMetrics
 * overwrites. getBluetoothAdapter chooses between the two private adapter getters, and both it and
 * getBleAdapter can finish the calling activity.
 */
package com.fenlaza.jts.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import com.fenlaza.jts.services.BaseService;
import com.fenlaza.jts.ui.MyApp;
import com.fenlaza.jts.ui.R;
import com.fenlaza.jts.ui.TabGroupManagerActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BleUtils {

	/**
	 * int转byte int must <=255 &gt;= 0
	 */
	public static byte toByte(int value) {
		// Keeps only the low eight bits, so 200 becomes -56 and 300 wraps to 44; values outside
		// 0..255 are not rejected.
		return (byte) (value & 0xFF);
	}

	/**
	 * byte转int
	 */
	public static int toUnsignedInt(byte value) {
		// Masking undoes sign extension, so the byte -56 yields 200 rather than -56.
		return value & 0xFF;
	}

	/**
	 * 将图片转换成圆形
	 */
	public static Bitmap roundBitmap(Context context, Bitmap bgimg) {
		// A corner radius as large as the full width makes the rounded rectangle drawn below a
		// circle inscribed in the square.
		float roundPx = bgimg.getWidth();
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		int bitWidth = bgimg.getWidth();
		// The output is a width-by-width square, so a source taller than it is wide is cropped to
		// its top square.
		Bitmap output = Bitmap.createBitmap(bitWidth, bitWidth, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Rect rect = new Rect(0, 0, bitWidth, bitWidth);
		RectF rectF = new RectF(rect);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		// SRC_IN keeps source pixels only where the circle was already drawn, so the image is
		// clipped to the circle and the corners stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bgimg, rect, rect, paint);

		// 绘制边框
		paint.setStyle(Paint.Style.STROKE);
		// The border reuses the same paint with SRC_IN still set, so the stroke only shows where
		// the circle is already opaque.
		paint.setColor(context.getResources().getColor(R.color.bg_main_color));
		paint.setStrokeWidth(2f);// 边框的宽度
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setStyle(Paint.Style.FILL);

		return output;

	}

	/**
	 * 根据字段值获取字段
	 */
	public static Object findFieldByValue(Class<?> classType, int value) {
		Method method = null;
		Object instance = null;
		Object rs = null;
		try {
			// Needs a public no-argument getValue on classType; without it the exception is caught
			// and null is returned.
			method = classType.getMethod("getValue");// 得到类中无参的某个方法
			Field[] properties = classType.getFields();
			for (Field field : properties) {
				// get(null) reads each public field statically, which suits enum constants and
				// static constants; an instance field throws, which ends the search with null.
				instance = field.get(null);
				// value is boxed to Integer, so a match needs getValue to return an int or Integer
				// equal to it, and the first match wins; a field whose value is not a classType
				// instance makes invoke throw, also ending with null.
				if (method.invoke(instance).equals(value)) {
					rs = instance;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}

	/**
	 * 把字节数组转换成十六进制的字符串(常用于日志)
	 */
	public static String bytesToHex(byte[] bytes) {
		// null yields an empty string rather than throwing, so log calls can pass a possibly
		// missing packet.
		if (bytes == null)
			return "";
		StringBuilder sb = new StringBuilder();
		for (byte byteChar : bytes) {
			// Each byte becomes two uppercase hex digits and a space, so {0x01, (byte) 0xAB} gives
			// "01 AB " with a trailing space.
			sb.append(String.format("%02X ", BleUtils.toUnsignedInt(byteChar)));
		}
		return sb.toString();
	}

	/**
	 * 暂停指定的时间
	 * 
	 * @param millis
	 *            毫秒
	 */
	public static void sleepQuietly(long millis) {
		try {
			// An interrupt only prints a stack trace and ends the sleep early; callers cannot tell
			// the pause was shorter.
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新屏幕相关的参数（MyApp类）
	 */
	public static void updateScreenMetrics(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Replaces the static metrics held on MyApp with those of the activity's current display.
		MyApp.displayMetrics = metrics;
	}

	/**
	 * 跳到系统的主菜单(桌面)
	 */
	public static void goToHome(Context context) {
		// ACTION_MAIN with CATEGORY_HOME opens the launcher without finishing any activity of this
		// app.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	/**
	 * 是否蓝牙连接服务为空
	 */
	public static boolean isBluetoothServiceNull() {
		// Logs only when the service is missing, so callers can simply return on true.
		boolean sign = BaseService.service == null;
		if (sign)
			Log.i("智能灯泡", "蓝牙服务为空");
		return sign;
	}

	/**
	 * 将整形范围0~255的数转换程字节类型 (-128~127)
	 */
	public static byte toByteValue(int value) {
		// Same masking as toByte: 255 becomes -1 and 256 wraps to 0.
		return (byte) (value & 0xFF);
	}

	/**
	 * 获取BluetoothAdapter对象
	 */
	public static BluetoothAdapter getBluetoothAdapter(Activity activity) {
		BluetoothAdapter bluetoothAdapter = null;
		int version = Build.VERSION.SDK_INT;
		// Below API 17 the activity is finished and null is returned, so callers must handle null;
		// exactly 17 uses the default adapter and higher levels go through BluetoothManager.
		if (version < Build.VERSION_CODES.JELLY_BEAN_MR1) {// android SDK版本不低于4.2才能使用蓝牙
			UiUtils.showToast(activity, activity.getString(R.string.can_not_support));
			activity.finish();
			return null;
		} else if (version == Build.VERSION_CODES.JELLY_BEAN_MR1)
			bluetoothAdapter = getDefaultAdapter();
		else if (version > Build.VERSION_CODES.JELLY_BEAN_MR1)
			bluetoothAdapter = getBleAdapter(activity);
		return bluetoothAdapter;
	}

	/**
	 * 退出程序
	 */
	public static void stopApp() {
		try {
			// Stops the Bluetooth service first, then finishes the tab activity, and only then
			// kills the process and exits.
			if (!BleUtils.isBluetoothServiceNull()) {// 停止接收并发送向蓝牙的消息
				BaseService.service.stopSelf();
			}
			if (TabGroupManagerActivity.instance != null)
				TabGroupManagerActivity.instance.finish();
			if (TabGroupManagerActivity.instance != null)
				TabGroupManagerActivity.instance.finish();
			android.os.Process.killProcess(android.os.Process.myPid());// 结束当前进程
			System.exit(0);// 返回值为0代表正常退出
		} catch (Exception exception) {// 仅仅记录退出异常
			if (MyApp.logToLogcat)
				UiUtils.logInfo("%s->stopApp异常 结束: \r\n%s", "Shining_shoe", exception.toString());
			else
				LogFile.appendLog(String.format("%s_log.txt", "Shining_shoe"), String.format("from:\r\n%s\r\ntitle:\r\n%s内容:\r\n%s", "stopApp", exception.getMessage(),
						exception.toString()));
		}
	}

	/**
	 * android 4.2 (API 17) 使用默认的蓝牙适配器
	 */
	@SuppressWarnings("deprecation")
	private static BluetoothAdapter getDefaultAdapter() {
		return BluetoothAdapter.getDefaultAdapter();
	}

	/**
	 * 判断平台是否支持ble，并通过BluetoothManager获取适配器
	 */
	@SuppressLint("NewApi")
	private static BluetoothAdapter getBleAdapter(Activity activity) {
		final BluetoothManager bluetoothManager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
		// Checks if Bluetooth LE is supported on the device.
		if (!activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			UiUtils.showToast(activity, activity.getString(R.string.can_not_support));
			activity.finish();
		}
		// When BLE is missing the activity is finished, but the method still goes on to return the
		// manager's adapter.
		return bluetoothManager.getAdapter();
	}

}
