/*
 * Handles an uncaught exception by writing a crash report and then stopping the app through
 * BleUtils.stopApp. The report combines device info from MyApp with the full stack trace, plus a
 * short origin frame and a title line. Depending on MyApp.logToLogcat, the report goes to logcat
 * or is appended to a log file through LogFile.
 */
package com.fenlaza.jts.ui;

import com.fenlaza.jts.utils.BleUtils;
import com.fenlaza.jts.utils.LogFile;
import com.fenlaza.jts.utils.UiUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;

class CrashHandler implements Thread.UncaughtExceptionHandler {
    private int reentryCount;
    final MyApp app;

    CrashHandler(MyApp app) {
        this.app = app;
        reentryCount = 0;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Any later call, from this or another thread, skips reporting and only stops the app; the
        // count is never reset.
        if (reentryCount > 0) {
            BleUtils.stopApp();
            return;
        }
        reentryCount++;
        throwable.printStackTrace();
        StringWriter infoWriter = new StringWriter();
        PrintWriter printer = new PrintWriter(infoWriter);
        throwable.printStackTrace(printer);
        printer.close();
        StringBuilder info = new StringBuilder();
        app.appendDeviceInfo(info);
        info.append(infoWriter.toString());
        try {
            String from = "";
            StackTraceElement[] elements = throwable.getStackTrace();
            for (StackTraceElement call : elements) {
                String className = call.getClassName();
                // Picks the first frame, from the top of the stack, whose class name contains
                // either substring, and formats it without the package, e.g. Foo.java:42 Foo.run
                // for a class a.b.Foo; when no frame matches, from stays empty.
                if (className.contains("haozo") || className.contains("rider")) {
                    int pos = className.lastIndexOf(".");
                    if (pos != -1) {
                        className = className.substring(pos + 1);
                    }
                    from = String.format(Locale.US, "%s:%d %s.%s", call.getFileName(),
                                    call.getLineNumber(), className, call.getMethodName()
                    );
                    break;
                }
            }
            // getMessage may be null, which then appears as the text null after the class name.
            String title = throwable.getClass().getSimpleName() + ": "
                    + throwable.getMessage();

            // When MyApp.logToLogcat is set the crash goes to logcat; otherwise it is appended to a
            // file on external storage.
            if (MyApp.logToLogcat) {
                UiUtils.logInfo("%s异常 结束: \r\n%s", "Shining_shoe", info.toString());
            } else {
                LogFile.appendLog(String.format("%s_log.txt", "Shining_shoe"),
                        String.format("from:\r\n%s\r\ntitle:\r\n%s内容:\r\n%s", from, title, info.toString())
                );
            }
            // The app is stopped on both the success and the error path of the report.
            BleUtils.stopApp();
        } catch (Exception e) {
            UiUtils.logInfo("异常结束处理出错: \r\n%s", e);
            BleUtils.stopApp();
        }
    }
}
