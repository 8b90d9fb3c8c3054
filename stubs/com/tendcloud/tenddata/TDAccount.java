// Stand-in for TalkingData's TDAccount: the account types the app reports.
package com.tendcloud.tenddata;

public class TDAccount {
    public enum AccountType {
        ANONYMOUS, REGISTERED, SINA_WEIBO, QQ, WEIXIN
    }
}
