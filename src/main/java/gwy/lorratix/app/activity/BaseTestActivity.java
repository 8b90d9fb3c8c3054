/*
 * Declares one method, next(), for test screens to implement.
 */
package gwy.lorratix.app.activity;

public interface BaseTestActivity {
    public void next();
}
