/*
 * Otto Bus singleton; the private constructor forces callers through getInstance, which creates
 * the instance once while holding the class lock.
 */
package gwy.lorratix.app.bus;

import com.squareup.otto.Bus;

/**
 * 支付
 */

public class PayBus extends Bus {
    private static PayBus bus;

    private PayBus(){}

    public static PayBus getInstance(){
        if(bus==null){
            synchronized (PayBus.class){
                if(bus==null){
                    bus=new PayBus();
                }
            }
        }
        return bus;
    }

}
