// Stand-in for BeeCloud's BCResult: the result handed to a BCCallback.
package cn.beecloud.async;

public interface BCResult {
}
