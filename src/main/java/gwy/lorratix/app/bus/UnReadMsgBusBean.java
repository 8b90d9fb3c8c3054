/*
 * Event payload carrying an unread count, which stays 0 until setUnReadNum is called.
 */
package gwy.lorratix.app.bus;

public class UnReadMsgBusBean {
    private int unReadNum;

    public int getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(int unReadNum) {
        this.unReadNum = unReadNum;
    }
}
