// Plain stand-in for the LINE SDK, used by this project's code and tests.
package com.linecorp.linesdk;

public class LineApiError {
    private final String message;

    public LineApiError(String message) { this.message = message; }
    @Override public String toString() { return "LineApiError{message='" + message + "'}"; }
}
