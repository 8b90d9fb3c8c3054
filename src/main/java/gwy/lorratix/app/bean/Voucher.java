/*
 * One coupon: status and type codes, value, minimum spend, scope and expiry, all plain fields.
 */
package gwy.lorratix.app.bean;

/**
 * 优惠券
 */
public class Voucher {
    public int id;
    public int status;//0待领取；1待使用；2已使用；3已过期；5不可领取；6你也已领取
    public String name;
    public String description;
    public int type;//1现金券;2折扣券
    /**
     * A plain int whose meaning, amount or discount, depends on type.
     */
    public int value;
    public int minValue;//满额可用
    public int scope;//作用范围
    public String scopeDesc;
    public String content;
    public String inValidTime;//过期时间
    public int recieve;
}
