/*
 * Stand-in for the cloud upload SDK's response info (its classes go under the short names com.e.a.*
 * in the code): the outcome of one upload, which UpCompletionHandler receives.
 */
package com.e.a.b;

public final class ResponseInfo {

    public final int statusCode;
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    /** Whether the upload succeeded. */
    public boolean b() {
        return statusCode == 200 && error == null;
    }

    @Override
    public String toString() {
        return "ResponseInfo{" + statusCode + (error == null ? "" : ", " + error) + "}";
    }
}
