package unnamed;

import java.util.Observable;

/**
 * 一层瀑布流的事件源：观察它的竞价管理器收到每个事件（不需要先标记变化）。
 */
public class AdEventSource extends Observable {

    @Override
    public void notifyObservers(Object event) {
        setChanged();
        super.notifyObservers(event);
    }
}
