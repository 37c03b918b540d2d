// Stand-in for the LINE SDK: the error of a failed call.
package com.linecorp.linesdk;

public class LineApiError {
    public static final LineApiError DEFAULT = new LineApiError("");
    private final String message;

    public LineApiError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
