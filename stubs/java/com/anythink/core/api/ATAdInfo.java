// Plain stand-in for the TopOn (AnyThink) ads SDK, used by this project's code and tests.
package com.anythink.core.api;

public class ATAdInfo {
    private final String placementId;
    private final String networkName = "stand-in";

    public ATAdInfo(String placementId) { this.placementId = placementId; }
    @Override public String toString() { return "ATAdInfo{placementId='" + placementId + "', networkName='" + networkName + "'}"; }
}
