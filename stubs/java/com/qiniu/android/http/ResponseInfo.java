/*
 * Stand-in for the cloud upload SDK's (Qiniu's) response info: the outcome of one upload, which
 * UpCompletionHandler receives.
 */
package com.qiniu.android.http;

public final class ResponseInfo {

    public final int statusCode;
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    /** Whether the upload succeeded. */
    public boolean isOK() {
        return statusCode == 200 && error == null;
    }

    @Override
    public String toString() {
        return "ResponseInfo{" + statusCode + (error == null ? "" : ", " + error) + "}";
    }
}
