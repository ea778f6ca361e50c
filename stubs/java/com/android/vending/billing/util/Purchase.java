// Plain stand-in for the Play billing helper (IabHelper), used by this project's code and tests.
package com.android.vending.billing.util;

public class Purchase {
    private final String itemType, orderId, packageName, sku, developerPayload, token, originalJson, signature;
    private final long purchaseTime;
    private final int purchaseState;

    /**
     * Takes every field separately and parses nothing, unlike the real class, whose constructor
     * reads these fields from the purchase JSON.
     */
    Purchase(String itemType, String orderId, String packageName, String sku, long purchaseTime, int purchaseState,
             String developerPayload, String token, String originalJson, String signature) {
        this.itemType = itemType;
        this.orderId = orderId;
        this.packageName = packageName;
        this.sku = sku;
        this.purchaseTime = purchaseTime;
        this.purchaseState = purchaseState;
        this.developerPayload = developerPayload;
        this.token = token;
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public String getItemType() { return itemType; }
    public String getOrderId() { return orderId; }
    public String getPackageName() { return packageName; }
    public String getSku() { return sku; }
    public long getPurchaseTime() { return purchaseTime; }
    public int getPurchaseState() { return purchaseState; }
    public String getDeveloperPayload() { return developerPayload; }
    public String getToken() { return token; }
    public String getOriginalJson() { return originalJson; }
    public String getSignature() { return signature; }
    @Override public String toString() { return "Purchase(type:" + itemType + "): " + originalJson; }
}
