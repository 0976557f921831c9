package app.log;

/**
 * Only the output method is overridden, so base-class formatting still runs before each message is
 * dropped.
 */
public class LogTree extends h.a.a_2.b_2 {

    // Discards every message.
    @Override
    public void a(int priority, String tag, String message, Throwable t) {
    }
}
