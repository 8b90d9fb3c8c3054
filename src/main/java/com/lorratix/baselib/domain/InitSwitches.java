/*
 * Plain data holder for seven integer switches, with one getter and setter for each field. The
 * class does no checking of its own and leaves every value at 0 until its setter is called. The
 * field names, underscores included, are used as they stand in their accessor names, such as
 * getMandatory_update and setPay_answer. Callers decide what each number means.
 */
package com.lorratix.baselib.domain;

/**
 * 开关配置
 */
public class InitSwitches {

    private int dns;
    private int count;
    private int p2p;
    private int localRate;
    private int mandatory_update;
    private int mock_exam;
    private int pay_answer;

    public int getPay_answer() {
        return pay_answer;
    }

    public void setPay_answer(int pay_answer) {
        this.pay_answer = pay_answer;
    }

    public int getMock_exam() {
        return mock_exam;
    }

    public void setMock_exam(int mock_exam) {
        this.mock_exam = mock_exam;
    }

    public int getMandatory_update() {
        return mandatory_update;
    }

    public void setMandatory_update(int mandatory_update) {
        this.mandatory_update = mandatory_update;
    }

    public int getLocalRate() {
        return localRate;
    }

    public void setLocalRate(int localRate) {
        this.localRate = localRate;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getP2p() {
        return p2p;
    }

    public void setP2p(int p2p) {
        this.p2p = p2p;
    }

    public int getDns() {
        return dns;
    }

    public void setDns(int dns) {
        this.dns = dns;
    }
}
