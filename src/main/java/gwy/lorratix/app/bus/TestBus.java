/*
 * Otto Bus singleton; getInstance checks for null again inside the class lock, so threads racing
 * on the first call share one instance.
 */
package gwy.lorratix.app.bus;

import com.squareup.otto.Bus;

public class TestBus extends Bus {
    private static  TestBus bus;
    private TestBus(){

    }
    public static TestBus getInstance(){
        if(bus==null){
            synchronized (TestBus.class){
                if(bus==null){
                    bus=new TestBus();
                }
            }
        }
        return bus;
    }
}
