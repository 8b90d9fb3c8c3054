/*
 * Contract for screens that can switch forward by calling next.
 */
package gwy.lorratix.base.activity;

public interface BaseTestActivity {

    /*
     * 设置切换next
     */
    void next();
}
