// Stand-in for BeeCloud's BeeCloud: keeps the app id and secret; there is no payment service behind it.
package cn.beecloud;

public class BeeCloud {
    private static volatile String appId;
    private static volatile String appSecret;

    public static void setAppIdAndSecret(String id, String secret) {
        appId = id;
        appSecret = secret;
    }
}
