/*
 * Parses the version-check response and decides what the user sees: a newer server versionCode
 * posts UpdateDialog to the checker's handler, otherwise a non-silent check gets an up-to-date
 * toast.
 */
package com.fenlaza.jts.utils;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;

import com.fenlaza.jts.model.AppsVersion;
import com.fenlaza.jts.http.ResultCallback;
import com.fenlaza.jts.ui.R;

import org.json.JSONObject;

class VersionCallback extends ResultCallback {
	final UpdateChecker checker;
	VersionCallback(UpdateChecker checker, Activity activity) { super(activity); this.checker = checker; }

	@Override
	public void onResult(Object response, Exception error) {
		parseVersionResponse((String) response, error);
	}

	/**
	 * 解析数据，并给出相应提示(版本信息包含在返回json的"appsVersion"对象中)
	 */
	public void parseVersionResponse(String response, Exception e) {
		try {
			// An empty response, a flag other than 1 or any parse error ends quietly, with no
			// toast even for a non-silent check.
			if (TextUtils.isEmpty(response))//传入数据为空
				return;
			JSONObject responseJsonObject = new JSONObject(response);
			int flag = responseJsonObject.getInt("flag");
			if (flag != 1)// 标志不为1时不处理
				return;
			JSONObject appsVersion = responseJsonObject.getJSONObject("appsVersion");// 取版本数据包
			String result = appsVersion.toString();// 取出对应包内容
			UiUtils.logInfo("value:%s", result);
			com.google.gson.Gson gson = new com.google.gson.Gson();
			checker.latestVersion = gson.fromJson(result, AppsVersion.class);// 将JSON解析为版本对象
			// Only a strictly higher server code counts: 12 against a local 10 gives 2 and shows
			// the dialog, while 10 against 10 gives 0.
			if (checker.latestVersion.versionCode - checker.currentVersionCode > 0)// 有新版本
				checker.handler.post(new UpdateDialog(this));// 通知主线程显示对话框
			else {// 已是最新版本
				if (!checker.silent) {// 非静默检测时提示已是最新版本
					checker.bundle.clear();
					checker.bundle.putString("toastStr", checker.context.getString(R.string.lastest_version));
					checker.message = new Message();
					checker.message.setData(checker.bundle);
					checker.handler.sendMessage(checker.message);
				}

			}           
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
