// Stands in for androidx.activity's shrunk back-invoker callback.
package navigation;

public interface BackInvokerCallback {
}
