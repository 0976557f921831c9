package timber.log;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Static front for a list of trees. Calls go through ALL_TREES, which forwards each one to every
 * tree in plantedSnapshot.
 */
@SuppressWarnings("unused")
public final class Timber {

    @SuppressWarnings("ThrowableInstanceNeverThrown")
    public static void plant(Tree tree) {
        if (tree == null) {
            throw new NullPointerException("tree == null");
        }
        // Planting ALL_TREES would make it forward to itself through plantedSnapshot and recurse
        // without end.
        if (tree == ALL_TREES) {
            throw new IllegalArgumentException("Cannot plant Timber into itself.");
        }
        // The list and the snapshot change together under the lock on PLANTED. Readers use
        // plantedSnapshot without locking, so each change publishes a new array and never mutates a
        // published one.
        synchronized (PLANTED) {
            PLANTED.add(tree);
            plantedSnapshot = PLANTED.toArray(new Tree[PLANTED.size()]);
        }
    }

    public static void w(String message, Object... args) {
        ALL_TREES.w(message, args);
    }

    /**
     * Shared empty snapshot. With nothing planted, ALL_TREES's calls loop over no trees.
     */
    public static final Tree[] NO_TREES = new Tree[0];

    public static final List<Tree> PLANTED = new ArrayList<>();

    /** Snapshot of the planted trees; replaced only while holding {@link #PLANTED}. */
    @SuppressWarnings("CheckReturnValue")
    public static volatile Tree[] plantedSnapshot = NO_TREES;

    /** Delegating logger instance that all static method calls are forwarded to. */
    public static final Tree ALL_TREES = new Tree() {
        @Override
        public void log(int priority, String tag, String message, Throwable t) {
            // ALL_TREES only forwards the level calls, so this raw output method is never expected to run
            // on it.
            throw new AssertionError("Missing override for log method.");
        }

        @Override public void d(String message, Object... args) {
            // Reads the volatile snapshot once, so a tree planted mid-loop is seen only from the
            // next call.
            for (Tree tree : Timber.plantedSnapshot) {
                tree.d(message, args);
            }
        }

        @Override public void e(String message, Object... args) {
            for (Tree tree : Timber.plantedSnapshot) {
                tree.e(message, args);
            }
        }

        @Override public void w(String message, Object... args) {
            for (Tree tree : Timber.plantedSnapshot) {
                tree.w(message, args);
            }
        }
    };

    public abstract static class Tree {

        /** Tag for the next message on this thread; consumed by each log call. */
        public final ThreadLocal<String> explicitTag = new ThreadLocal<>();

        /** Writes a fully formatted message at the given priority. */
        public abstract void log(int priority, String tag, String message, Throwable t);

        /** Log a debug message with optional format args. */
        public void d(String message, Object... args) {
            // These helpers pass a null throwable, so they never append a stack trace.
            prepareLog(Log.DEBUG, null, message, args);
        }

        /** Log an error message with optional format args. */
        public void e(String message, Object... args) {
            prepareLog(Log.ERROR, null, message, args);
        }

        /** Log a warning message with optional format args. */
        public void w(String message, Object... args) {
            prepareLog(Log.WARN, null, message, args);
        }

        public final void prepareLog(int priority, Throwable t, String message, Object... args) {
            // The tag is read and cleared, so it applies to one message on this thread only.
            String tag = explicitTag.get();
            if (tag != null) {
                explicitTag.remove();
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
                message = getStackTraceString(t);
            } else {
                // Formats only when args are given, so a message with a literal "%" and no args
                // passes through unchanged.
                if (args.length > 0) {
                    message = String.format(message, args);
                }
                if (t != null) {
                    // The trace follows a newline, for example "failed\n" plus the printed trace.
                    message += "\n" + getStackTraceString(t);
                }
            }

            log(priority, tag, message, t);
        }

        /**
         * Return the stack trace of the specified {@link Throwable} as a String. This is not to be confused with
         * {@link Throwable#toString()}.
         */
        public final String getStackTraceString(Throwable t) {
            // 256 is only the starting capacity; longer traces grow the buffer.
            StringWriter sw = new StringWriter(256);
            PrintWriter pw = new PrintWriter(sw, false);
            t.printStackTrace(pw);
            pw.flush();
            return sw.toString();
        }
    }
}
