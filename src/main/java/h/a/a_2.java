package h.a;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Static front for a list of trees. Calls go through d, which forwards each one to every tree in
 * snapshot c.
 */
@SuppressWarnings("unused")
public final class a_2 {

    @SuppressWarnings("ThrowableInstanceNeverThrown")
    public static void a(b_2 tree) {
        if (tree == null) {
            throw new NullPointerException("tree == null");
        }
        // Planting d would make it forward to itself through c and recurse without end.
        if (tree == d) {
            throw new IllegalArgumentException("Cannot plant Timber into itself.");
        }
        // The list and the snapshot change together under the lock on b. Readers use c without
        // locking, so each change publishes a new array and never mutates a published one.
        synchronized (b) {
            b.add(tree);
            c = b.toArray(new b_2[b.size()]);
        }
    }

    public static void a(String message, Object... args) {
        d.c(message, args);
    }

    /**
     * Shared empty snapshot. With nothing planted, d's calls loop over no trees.
     */
    public static final b_2[] a = new b_2[0];

    public static final List<b_2> b = new ArrayList<>();

    /** Snapshot of the planted trees; replaced only while holding {@link #b}. */
    @SuppressWarnings("CheckReturnValue")
    public static volatile b_2[] c = a;

    /** Delegating logger instance that all static method calls are forwarded to. */
    public static final b_2 d = new b_2() {
        @Override
        public void a(int priority, String tag, String message, Throwable t) {
            // d only forwards the level calls, so this raw output method is never expected to run
            // on it.
            throw new AssertionError("Missing override for log method.");
        }

        @Override public void a(String message, Object... args) {
            // Reads the volatile snapshot once, so a tree planted mid-loop is seen only from the
            // next call.
            for (b_2 tree : a_2.c) {
                tree.a(message, args);
            }
        }

        @Override public void b(String message, Object... args) {
            for (b_2 tree : a_2.c) {
                tree.b(message, args);
            }
        }

        @Override public void c(String message, Object... args) {
            for (b_2 tree : a_2.c) {
                tree.c(message, args);
            }
        }
    };

    public abstract static class b_2 {

        /** Tag for the next message on this thread; consumed by each log call. */
        public final ThreadLocal<String> a = new ThreadLocal<>();

        /** Writes a fully formatted message at the given priority. */
        public abstract void a(int priority, String tag, String message, Throwable t);

        /** Log a debug message with optional format args. */
        public void a(String message, Object... args) {
            // These helpers pass a null throwable, so they never append a stack trace.
            a(Log.DEBUG, null, message, args);
        }

        /** Log an error message with optional format args. */
        public void b(String message, Object... args) {
            a(Log.ERROR, null, message, args);
        }

        /** Log a warning message with optional format args. */
        public void c(String message, Object... args) {
            a(Log.WARN, null, message, args);
        }

        public final void a(int priority, Throwable t, String message, Object... args) {
            // The tag is read and cleared, so it applies to one message on this thread only.
            String tag = a.get();
            if (tag != null) {
                a.remove();
            }

            // An empty message counts as null. With no throwable nothing is logged; with one, its
            // stack trace becomes the message.
            if (message != null && message.length() == 0) {
                message = null;
            }
            if (message == null) {
                if (t == null) {
                    return; // Swallow message if it's null and there's no throwable.
                }
                message = a(t);
            } else {
                // Formats only when args are given, so a message with a literal "%" and no args
                // passes through unchanged.
                if (args.length > 0) {
                    message = String.format(message, args);
                }
                if (t != null) {
                    // The trace follows a newline, for example "failed\n" plus the printed trace.
                    message += "\n" + a(t);
                }
            }

            a(priority, tag, message, t);
        }

        /**
         * Return the stack trace of the specified {@link Throwable} as a String. This is not to be confused with
         * {@link Throwable#toString()}.
         */
        public final String a(Throwable t) {
            // 256 is only the starting capacity; longer traces grow the buffer.
            StringWriter sw = new StringWriter(256);
            PrintWriter pw = new PrintWriter(sw, false);
            t.printStackTrace(pw);
            pw.flush();
            return sw.toString();
        }
    }
}
