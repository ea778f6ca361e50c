// Plain stand-in for Google Play services, used by this project's code and tests.
package com.google.android.gms.common;

public final class GooglePlayServicesNotAvailableException extends Exception {
    public GooglePlayServicesNotAvailableException(int errorCode) { super("Google Play services not available: " + errorCode); }
}
