/*
 * Timber tree that the application plants so formatted log calls end silently.
 */
package app.log;

import timber.log.Timber;

public class LogTree extends Timber.Tree {

    // Discards every message.
    @Override
    public void log(int priority, String tag, String message, Throwable t) {
    }
}
