// Stands in for androidx.activity's shrunk back dispatcher: keeps the callbacks registered with it.
package navigation;

import java.util.ArrayList;
import java.util.List;

public final class BackDispatcherOwner {
    public final List<BackInvokerCallback> observers = new ArrayList<>();

    public static void _access$addObserverForBackInvoker(BackDispatcherOwner owner, BackInvokerCallback callback) {
        owner.observers.add(callback);
    }
}
