// Plain stand-in for the LINE SDK, used by this project's code and tests.
package com.linecorp.linesdk;

public class LineCredential {
    private final LineAccessToken accessToken;

    public LineCredential(LineAccessToken accessToken) { this.accessToken = accessToken; }
    public LineAccessToken getAccessToken() { return accessToken; }
}
