/*
 * Event holder with a single flag saying whether the user info changed; it is false until set.
 */
package gwy.lorratix.mine.bus;

/**
 * 用户信息变化BUS
 **/
public class UserInfoChangeBus {

    private boolean userInfoChange;

    public boolean isUserInfoChange() {
        return userInfoChange;
    }

    public void setUserInfoChange(boolean userInfoChange) {
        this.userInfoChange = userInfoChange;
    }


}
