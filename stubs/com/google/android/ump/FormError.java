// Stand-in for Google's User Messaging Platform (not served): an error of the consent flow.
package com.google.android.ump;

public class FormError {
    public static final int INVALID_OPERATION = 3;

    public final int errorCode;
    public final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
