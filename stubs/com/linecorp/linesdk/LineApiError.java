// Stand-in for the LINE SDK (not served): the error detail of a failed sign-in.
package com.linecorp.linesdk;

public class LineApiError {

    public final String message;

    public LineApiError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "LineApiError{message='" + message + "'}";
    }
}
