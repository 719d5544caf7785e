/*
 * Appends a timestamped entry to a named file at the root of external storage. It does nothing
 * when storage is not mounted, and any error is printed and swallowed.
 */
package com.fenlaza.jts.utils;

import android.os.Environment;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogFile {
    public static void appendLog(String fileName, String content) {
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File sdCardDir = Environment.getExternalStorageDirectory();
                File file = new File(sdCardDir.getCanonicalPath() + "/" + fileName);
                // Mode rw creates the file when it does not exist.
                RandomAccessFile raf = new RandomAccessFile(file, "rw");
                try {
                    // Seeking to the current length turns each write into an append.
                    raf.seek(file.length());
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS", Locale.getDefault());
                    String time = formatter.format(new Date());
                    // Entry layout: CRLF, the time as yyyy-MM-dd HH:mm:ss SSS, CRLF, the content,
                    // CRLF; getBytes uses the platform default charset.
                    byte[] bytes = ("\r\n" + time + "\r\n" + content + "\r\n").getBytes();
                    raf.write(bytes);
                } finally {
                    raf.close();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
