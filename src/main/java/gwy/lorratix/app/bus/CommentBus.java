/*
 * One lazily created Otto Bus, kept apart from the other Bus singletons; getInstance builds it on
 * the first call and returns that same object afterwards.
 */
package gwy.lorratix.app.bus;

import com.squareup.otto.Bus;

public class CommentBus extends Bus {
    private static CommentBus bus;
    private CommentBus(){

    }

    public static CommentBus getInstance(){
        if(bus==null){
            synchronized (CommentBus.class){
                if(bus==null){
                    bus=new CommentBus();
                }
            }
        }
        return bus;
    }
}
