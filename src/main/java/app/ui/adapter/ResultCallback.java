/*
 * Generic single-method callback that hands one result to a listener.
 */
package app.ui.adapter;

public interface ResultCallback<T> {
    void deliver(T result);
}
