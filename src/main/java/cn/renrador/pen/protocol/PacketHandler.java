/*
 * Base of a chain of responsibility: each handler keeps the shared presenter and an optional next
 * link, which subclasses set in their constructors.
 */
package cn.renrador.pen.protocol;

import cn.renrador.pen.service.RobotServiceContract;

 abstract class PacketHandler {

    protected PacketHandler next;

    protected RobotServiceContract.ServicePresenter presenter;

    public PacketHandler(RobotServiceContract.ServicePresenter presenter){
        this.presenter = presenter;
    }

     void setNext(PacketHandler next){
         this.next = next;
     }

    abstract void handle(byte[] data);

}
