/*
 * Static logging facade over Android Log and Firebase Crashlytics, backed by one lazily created
 * DebugLog instance whose enabled flag decides whether the error and WTF paths also record a
 * Crashlytics exception. Error-level entry points such as logError, logLevel,
 * logErrorWithStackAndLevel and logWtf print under the tag "DebugLog" and then call
 * recordException. recordException trims this class's own frames, plus a caller-chosen number of
 * further frames, from the reported stack. The debug, info and warn helpers write straight to Log,
 * while toJsonSafe and truncate prepare values for messages. The default instance starts disabled,
 * so configure must enable it before any exception is recorded.
 */
package unnamed;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class DebugLog {
    /**
     * Single shared instance; the constructor refuses to run once this is set, so later callers
     * must go through getInstance or configure.
     */
    public static DebugLog instance = null;
    public boolean verbose = false;
    /**
     * Read only by recordException: when false, the error paths still print to Log but nothing is
     * sent to Crashlytics.
     */
    public boolean enabled = false;

    public DebugLog(boolean enabled, boolean verbose) {
        // Construction is allowed only while instance is null, and the constructor does not store
        // itself there; only getInstance assigns it.
        if (instance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }

        this.enabled = enabled;
        this.verbose = verbose;
    }


    /**
     * Return DebugLog instance
     */
    public static synchronized DebugLog getInstance() {
        // Lazy creation under the class lock; the instance created here is disabled, so
        // recordException returns at once until configure turns it on.
        if (instance == null) {
            instance = new DebugLog(false, false);
        }

        return instance;
    }


    /**
     * Records an exception whose stack trace skips this class and the given number of further frames.
     */
    public static synchronized void recordException(String msg, int stackLevel) {
        DebugLog o = getInstance();
        if (!o.enabled) {
            return;
        }

        // The exception is thrown and caught only to capture the current call stack for the
        // report.
        try {
            throw new RuntimeException(String.format("", "DebugLog", msg));
        } catch (Exception e) {
            StackTraceElement[] es = e.getStackTrace();
            List<StackTraceElement> stackList = new ArrayList<>();

            // Negative levels are treated as 0.
            if (stackLevel <= 0) {
                stackLevel = 0;
            }

            // Example with stackLevel 1 and stack [DebugLog.recordException, DebugLog.logError,
            // Caller.a, Caller.b, ...]: both DebugLog frames are dropped wherever they appear,
            // Caller.a uses up the level, and the report starts at Caller.b.
            for (StackTraceElement e1 : es) {
                if (isLoggerClass(e1.getClassName())) {
                    continue;
                }

                if (stackLevel > 0) {
                    stackLevel--;
                    continue;
                }

                stackList.add(e1);
            }

            // The trimmed stack replaces the original only when more than one frame survives;
            // otherwise the untrimmed trace, DebugLog frames included, is reported.
            if (stackList.size() > 1) {
                e.setStackTrace(stackList.toArray(new StackTraceElement[stackList.size()]));
            }

            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    public static void logNull() {
        logPlain(null);
    }

    public static void logTodo(String message) {
        logWtf("Need Todo. " + message, 0);
    }

    /**
     * Used to print Error Log and Record exception
     */
    public static void logError(String msg) {
        logErrorWithStackAndLevel(msg, 0, null);
    }

    public static void logUnsupported() {
        logError("Unsupported Operation");
    }

    /**
     * Used to print Error Log and Record exception. If msg is null, it replace to "msg = null"
     */
    public static synchronized void logLevel(String msg, int stackLevel) {
        String extra = formatLevel(stackLevel, false, null);
        String line = msg;

        if (msg == null) {
            line = "msg = null";
        }

        line = String.format("%s (%s)", line, extra);
        Log.e("DebugLog", line);

        // Passing stackLevel on lets a wrapper hide its own frame from the Crashlytics trace;
        // Log.e above prints whatever the enabled flag says.
        recordException(line, stackLevel);
    }

    /**
     * Used to print Error Log and Record exception. If msg is null, it replace to "msg = null"
     */
    public static void logErrorWithStack(String msg, final StackTraceElement[] st) {
        logErrorWithStackAndLevel(msg, 0, st);
    }

    /**
     * Used to print Error Log and Record exception. If msg is null, it replace to "msg = null"
     */
    public static synchronized void logErrorWithStackAndLevel(String msg, int stackLevel, final StackTraceElement[] st) {
        // st goes only to formatLevel; recordException captures its own stack and does not use st.
        String extra = formatLevel(stackLevel, false, st);
        String line = msg;

        if (msg == null) {
            line = "msg = null";
        }

        line = String.format("%s (%s)", line, extra);
        Log.e("DebugLog", line);
        recordException(line, stackLevel);
    }

    /**
     * Debug log entry point; does NOT record an exception.
     */
    public static void logPlain(String msg) {
        logWithLevel(msg, 0);
    }

    /**
     * Debug log entry point; does NOT record an exception. If msg is null, it return without any message
     */
    public static void logSafe(String msg) {
        if (msg == null) {
            return;
        }

        String tag = formatTag(msg);

        logPlain(tag);
    }

    public static synchronized void logWarning(String msg) {
    }


    /**
     * Used to print WTF Log and Record exception.
     */
    public static synchronized void logWtf(String msg, int level) {
        // Unlike logError there is no null check here: String.format renders a null msg as the
        // text "null".
        String extra = formatLevel(level, false, null);
        String line = msg;


        line = String.format("%s (%s)", line, extra);
        Log.wtf("DebugLog", line);
        recordException(line, level);
    }

    /**
     * Without a message this takes the WTF path through logInvalidPrecondition, not the error
     * path.
     */
    public static void e() {
        logInvalidPrecondition();
    }

    public static void e(String msg) {
        logError(msg);
    }

    public static void error() {
        logInvalidPrecondition();
    }

    public static void error(String msg) {
        logError(msg);
    }

    public static void warn(String msg) {
        // String.valueOf turns a null msg into the text "null" instead of throwing.
        Log.w("DebugLog", String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i("DebugLog", String.valueOf(msg));
    }

    public static void info(String msg) {
        i(msg);
    }

    public static void debug(String msg) {
        Log.d("DebugLog", String.valueOf(msg));
    }

    public static void log(String msg) {
        debug(msg);
    }

    public static void logRaw(String msg) {
        debug(msg);
    }

    /**
     * Like logRaw, but a null message logs nothing.
     */
    public static void logRawSafe(String msg) {
        if (msg == null) {
            return;
        }
        debug(formatTag(msg));
    }

    public static void writeLevel(String msg, int level) {
        writeLog(msg, level);
    }

    public static void writeWarning(String msg, int level) {
        logWarning(msg);
    }

    public static void logInvalidPrecondition() {
        logWtf("Invalid precondition.", 0);
    }

    public static void logPreconditionLevel(int level) {
        logWtf("Invalid precondition.", level);
    }

    public static void logPrecondition(String msg) {
        String line = msg;

        if (msg == null) {
            line = "";
        }

        // A null msg gives just "Invalid precondition. " with its trailing space; the line then
        // goes through logError, so it may be recorded to Crashlytics.
        line =  "Invalid precondition. " + line;
        logError(line);
    }

    public static void logVerbose(String msg) {
        logVerboseWithLevel(msg, 0);
    }

    public static void logVerboseSafe(String msg) {
        if (msg == null) {
            return;
        }

        logVerbose(formatTag(msg));
    }

    public static synchronized void logVerboseWithLevel(String msg, int level) {
    }

    public static void logAppend(String msg, String addition) {
        if (msg == null) {
            return;
        }

        // Example: msg "id" and addition "=5" give "[id] =5"; a null addition appends the text
        // "null".
        String line = formatTag(msg);
        line += addition;

        logPlain(line);
    }

    public static void logAppendError(String msg, String addition) {
        if (msg == null) {
            return;
        }

        String line = formatTag(msg);
        line += addition;

        // The tagged line is handed to logVerbose, so this path never reaches recordException.
        logVerbose(line);
    }

    public static void logAppendInfo(String msg, String addition) {
        if (msg == null) {
            return;
        }

        String line = formatTag(msg);
        line += addition;

        logWarning(line);
    }

    public static synchronized void logWithLevel(String msg, int level) {
    }

    public static synchronized void logWithStack(String msg) {
        // Records a Crashlytics exception without printing to Log, and only when the instance is
        // enabled.
        recordException(msg, 0);
    }

    public static void writeLog(String msg, int level) {
        writeLogWithStack(msg, level, null);
    }

    public static void writeLog(String msg) {
        writeLogWithStack(msg, 0, null);
    }

    public static synchronized void writeLogWithStack(String msg, final int level, StackTraceElement[] st) {
    }

    public static String formatTag(String msg) {
        // Example: "net" becomes "[net] ", with a trailing space, so appended text reads as a
        // suffix.
        return "[" + msg + "] ";
    }

    public static synchronized String formatLevel(final int showLevel, boolean atTheEnd, StackTraceElement[] st) {
        return "";
    }

    public static boolean isLoggerClass(String className) {
        // Exact name match only, so nested or anonymous classes of DebugLog are not treated as
        // logger frames and stay in the trimmed stack.
        return className.equals(DebugLog.class.getName());
    }


    /**
     * Safe to json
     */
    public static String toJsonSafe(Object o) {
        // Returns the four-character text "null" rather than a null reference.
        if (o == null) {
            return "null";
        }

        Gson gson = new Gson();
        String json = "";

        try {
            json = gson.toJson(o);
        } catch (Exception e) {
            DebugLog.logError(e.toString());
            json = o.toString();
        }

        return json;
    }

    /**
     * Cuts messages of 400 or more characters down to their first 400 characters.
     */
    public static String truncate(String msg) {
        // Example: a 450-character message becomes its first 400 characters plus " ... ", 405
        // characters in all; a null msg throws NullPointerException.
        if (msg.length() < 400) {
            return msg;
        }

        return msg.substring(0, 400) + " ... ";
    }


    public static String describe(Object o) {
        return "";
    }


    /**
     * Use log with stack with stack element. On while, call DebugLog.currentStackTrace()
     */
    public static void logWithStackElements(String msg, StackTraceElement[] st) {
        writeLogWithStack(msg, 0, st);
    }

    /**
     * Get current stack elements
     */
    public static StackTraceElement[] currentStackTrace() {
        return Thread.currentThread().getStackTrace();
    }

    /**
     * Configure and return DebugLog(single) instance
     */
    public static synchronized DebugLog configure(boolean enabled, boolean verbose) {
        // getInstance guarantees an instance exists, and the flags are then overwritten on that
        // shared object, so each later configure call replaces the earlier settings.
        DebugLog logger = getInstance();
        DebugLog.instance = logger;
        DebugLog.instance.enabled = enabled;
        DebugLog.instance.verbose = verbose;

        return instance;
    }

}
