/*
 * Plain data holder carrying one collect result string, read and written through its getter and
 * setter.
 */
package gwy.lorratix.app.bus.bean;

public class DiscoveryCollectBean {
    /**
     * 收藏结果
     */
    private String collectResult;

    public String getCollectResult() {
        return collectResult;
    }

    public void setCollectResult(String collectResult) {
        this.collectResult = collectResult;
    }
}
