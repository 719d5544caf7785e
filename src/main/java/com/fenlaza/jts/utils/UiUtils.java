/*
 * Shared helpers for progress dialogs, toasts and logging. Progress dialogs are kept in one stack
 * per context class, so showProgress and dismissProgress pair up last-in first-out for that class.
 * Toasts reuse a single Toast while the context stays the same, and logInfo writes to logcat only
 * when MyApp.logToLogcat is set.
 */
package com.fenlaza.jts.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.fenlaza.jts.ui.MyApp;

import java.util.HashMap;
import java.util.Stack;

public class UiUtils {
    /**
     * Maps a context's class to a Stack of its ProgressDialogs; the map is created on the first
     * showProgress.
     */
    public static HashMap dialogStacks;
    public static Toast toast;
    public static Context toastContext;

    public static ProgressDialog showProgress(Context context, String message) {
        return showProgress(context, message, true);
    }

    public static ProgressDialog showProgress(Context context, String message, boolean canceledOnTouchOutside) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        dialog.show();
        if (dialogStacks == null)
            dialogStacks = new HashMap();
        // Keyed by class, not by instance, so two instances of one activity share a stack.
        // Example: two showProgress calls from one activity class leave two dialogs, and the next
        // dismissProgress cancels the second one.
        Stack stack = (Stack) dialogStacks.get(context.getClass());
        if (stack == null) {
            stack = new Stack();
            dialogStacks.put(context.getClass(), stack);
        }
        stack.push(dialog);
        return dialog;
    }

    public static void clearToast() {
        // Dropping both references makes the next showToast build a fresh Toast.
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        if (toastContext != null) {
            toastContext = null;
        }
    }

    public static void showOnUiThread(Activity activity, String text, Object... args) {
        activity.runOnUiThread(new UiTask(activity, text, args));
    }

    public static void dismissProgress(Context context) {
        try {
            if (dialogStacks != null) {
                Stack stack = (Stack) dialogStacks.get(context.getClass());
                if (stack != null && stack.size() > 0) {
                    ProgressDialog dialog = (ProgressDialog) stack.pop();
                    if (dialog.isShowing())
                        dialog.cancel();
                    // An emptied stack is removed from the map, so the next showProgress for that
                    // class starts a new stack.
                    if (stack.size() == 0 && context != null) {
                        dialogStacks.remove(context.getClass());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showToast(Context context, String text, int duration, Object... args) {
        String msg = String.format(text, args);

        // A new Toast is built only when the context changes; the duration argument takes effect
        // only then, and a reused toast keeps its first duration.
        if (!context.equals(toastContext)) {
            toastContext = context;
            toast = Toast.makeText(context, "", duration);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        // Updating and showing the shared toast replaces the message on screen rather than
        // queueing another toast.
        toast.setText(msg);
        toast.show();
    }

    public static void showToast(Context context, String text, Object... args) {
        showToast(context, text, Toast.LENGTH_SHORT, args);
    }

    public static void logInfo(String text, Object... args) {
        if (MyApp.logToLogcat) {
            // Formatting is skipped when there are no args, so a message containing a literal % is
            // logged as is.
            String logInfo = (args != null) && (args.length > 0) ? String.format(text, args) : text;
            Log.i("智能灯泡", logInfo);
        }
    }
}
