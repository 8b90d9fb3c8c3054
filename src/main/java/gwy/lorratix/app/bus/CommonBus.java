/*
 * Shared Otto Bus singleton; events posted here reach only the handlers registered on this
 * instance, not those on the other Bus subclasses.
 */
package gwy.lorratix.app.bus;

import com.squareup.otto.Bus;

/**
 * 一个公共的Bus,方便定义临时事件，但可读性不如定义专用Bus
 */

public class CommonBus extends Bus {

    private static CommonBus bus;

    private CommonBus(){}

    public static CommonBus getInstance(){
        if(bus==null){
            synchronized (CommonBus.class){
                if(bus==null){
                    bus=new CommonBus();
                }
            }
        }
       return bus;
    }

}
