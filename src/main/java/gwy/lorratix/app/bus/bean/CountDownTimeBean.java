package gwy.lorratix.app.bus.bean;

/**
 * Otto event of the countdown views: tips "刷新页面" (a countdown reached a threshold, reload the
 * list), "倒计时销毁" / "销毁" (stop and unregister the countdowns).
 */
public class CountDownTimeBean {
    /**
     * Matched by exact text, so poster and receiver must use identical strings.
     */
    private String tips;

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
