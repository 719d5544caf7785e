/*
 * Drives one update check: checkForUpdate shows an optional toast, records the local version code
 * and runs the CheckTask on the calling thread, which posts the package name to the version URL
 * with a VersionCallback. The callback, UpdateDialog and the listeners read this object's fields
 * directly, so silent, currentVersionCode, latestVersion, message, bundle and handler act as
 * shared state.
 */
package com.fenlaza.jts.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.fenlaza.jts.model.AppsVersion;
import com.fenlaza.jts.http.HttpPostThread;
import com.fenlaza.jts.ui.MyApp;
import com.fenlaza.jts.ui.R;

import java.util.LinkedHashMap;

public class UpdateChecker {
	public static boolean hasChecked = false;
	boolean silent;// 是否静默检测
	int currentVersionCode;// 本地版本号
	Context context;// 上下文
	AppsVersion latestVersion;// 最新版本信息
	private CheckTask checkTask = new CheckTask(this);
	private boolean initialized = false;// 是否已进行过检测
	Message message = new Message();
	Bundle bundle = new Bundle();
	/**
	 * Created with the field initialisers, so it uses the looper of the thread that constructs the
	 * checker; toasts and the update dialog are handled there.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new ToastHandler(this);

	public UpdateChecker(Context context, boolean silent) {
		this.context = context ;
		this.silent = silent;
	}

	/**
	 * 运行检查升级
	 */
	final void runCheck() {
		requestLatestVersion();
	}

	/**
	 * 请求最新版本
	 */
	private void requestLatestVersion() {
		// The cast requires context to be an Activity, or a ClassCastException is thrown.
		VersionCallback callback = new VersionCallback(this, (Activity)context);// 请求最新的版本
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("packageName", MyApp.packageName);// 设置参数
		HttpPostThread.execute(callback, com.fenlaza.jts.config.Urls.checkVersionUrl, params);
	}

	/**
	 * 检查是否有新版本
	 */
	public void checkForUpdate() {

		if (!silent)
			UiUtils.showToast(context, context.getString(R.string.checking_update));

		Log.v("Debug", String.format("isInitial=%b", initialized));
		initialized = true;// 标记已完成第一次检测
		// Must be set before the request starts, since VersionCallback compares the server's code
		// with it.
		currentVersionCode = MyApp.versionCode;// 获取本地版本号
		// run() is called directly, so no extra thread is started here.
		checkTask.run();// 请求服务器上的最新版本

	}

}
