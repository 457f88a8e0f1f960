/*
 * Exception that sorts failed network requests by a private type code, plus the HTTP response code
 * for bad responses. Instances come only from the static factories, and the private constructor
 * writes the cause to an error log when Logger.isDebug() is true. fromThrowable maps host and
 * connect failures to no-network, other socket errors to I/O and everything else to unexpected.
 * forCleanup also posts a CleanupTask to the main thread before returning.
 */
package com.cydavo.common.base;

import android.os.Environment;

import com.cydavo.app.main.ShApplication;
import com.cydavo.app.utils.AppConfig;
import com.cydavo.common.utils.Logger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Date;

/**
 * 网络请求异常
 * 
 */
public class RequestException extends Exception {
    private static final long serialVersionUID = -6006931656862906182L;

    private static final int TYPE_NO_NETWORK = 1;

    private static final int TYPE_IOEXCEPTION = 2;

    private static final int TYPE_BAD_RESPONSECODE = 3;

    private static final int TYPE_UNEXPECTED_ERROR = 4;

    private static final int TYPE_APPLICATION_CLEANUP = 8;

    private static final int TYPE_DATA_ERROR = 9;

    private int type;

    /**
     * Only fromResponseCode sets this to anything other than 0.
     */
    private int code;

    private RequestException(int type, int code, Exception e) {
        this.type = type;
        this.code = code;
        if (Logger.isDebug())
            logError(e);
    }

    /**
     * Always prints the stack trace, then appends it to error.log under AppConfig.logDir, but only
     * when external storage is mounted; otherwise it returns after printing.
     */
    public static void logError(Exception e) {
        if (e != null) {
            e.printStackTrace();
            FileWriter fw = null;
            PrintWriter pw = null;
            // Any failure while writing the log is swallowed, so building a RequestException never
            // throws from here.
            try {
                String errorlog = "";
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    String savePath = AppConfig.logDir;
                    File savedir = new File(savePath);
                    if (!savedir.exists()) {
                        savedir.mkdirs();
                    }
                    // logDir is joined to the file name with no separator, so it must already end
                    // with one.
                    errorlog = savePath + "error.log";
                }

                if (errorlog == "") {
                    return;
                }

                File file = new File(errorlog);
                if (!file.exists()) {
                    file.createNewFile();
                }

                // Append mode: each call adds a dated separator line and one stack trace to the
                // same file.
                fw = new FileWriter(file, true);
                pw = new PrintWriter(fw);
                pw.println("--------------------"
                        + (new Date()).toLocaleString()
                        + "---------------------");
                e.printStackTrace(pw);

                pw.close();
                fw.close();
            } catch (Exception e2) {

            } finally {
                if (pw != null) {
                    pw.close();
                }
                if (fw != null) {
                    try {
                        fw.close();
                    } catch (IOException e3) {
                    }
                }
            }
        }
    }

    public static RequestException fromResponseCode(int code) {
        // For example, code 404 gives TYPE_BAD_RESPONSECODE, code 404, and a logged cause reading
        // "error http responsecode:404".
        return new RequestException(TYPE_BAD_RESPONSECODE, code, new Exception(
                "error http responsecode:" + code));
    }

    public static RequestException fromUnexpected(Exception e) {
        return new RequestException(TYPE_UNEXPECTED_ERROR, 0, e);
    }

    public static RequestException fromSocket(Exception e) {
        return new RequestException(TYPE_IOEXCEPTION, 0, e);
    }

    public static RequestException fromData(Exception e) {
        return new RequestException(TYPE_DATA_ERROR, 0, e);
    }

    public static RequestException fromThrowable(Exception e) {
        // ConnectException is a subclass of SocketException, so it must be tested first or it
        // would be classed as an I/O error.
        if (e instanceof UnknownHostException || e instanceof ConnectException) {
            return new RequestException(TYPE_NO_NETWORK, 0, e);
        } else if (e instanceof SocketException) {
            return fromSocket(e);
        } else {
            return fromUnexpected(e);
        }
    }

    public static RequestException forCleanup() {

        try {
            // A failure to post the cleanup is printed and ignored; the exception is still
            // returned, with a null cause, so nothing is logged.
            ShApplication.getCurrentProcessName().runOnMainThread(
                    new CleanupTask());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new RequestException(TYPE_APPLICATION_CLEANUP, 0, null);
    }
}
