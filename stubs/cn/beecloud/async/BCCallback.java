// Stand-in for BeeCloud's BCCallback: receives the result of a payment request.
package cn.beecloud.async;

public interface BCCallback {
    void done(BCResult result);
}
