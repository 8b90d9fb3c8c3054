/*
 * Holds a single public boolean field, refresh, and has no behaviour.
 */
package gwy.lorratix.app.fragments;

public class RefreshBean {
    public boolean refresh;
}
