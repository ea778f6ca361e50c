// Plain stand-in for the Facebook SDK, used by this project's code and tests.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) { super(message); }
}
