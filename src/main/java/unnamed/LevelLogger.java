package unnamed;

/**
 * A level specific simple log interface
 */
public final class LevelLogger {

  public final LogSink logger;
  public final int level;
  public final boolean justLogCount;
  public final boolean logStackTrace;

  /**
   * Level and both flags are fixed per instance and passed unchanged to every write call.
   */
  public LevelLogger(LogSink logger, int level, boolean justLogCount, boolean logStackTrace) {
    this.logger = logger;
    this.level = level;
    this.justLogCount = justLogCount;
    this.logStackTrace = logStackTrace;
  }

  /**
   * Log the message at the specified level
   */
  public final void log(String msg) {
    // Unused argument slots are passed as null; the overloads differ only in how many of the three
    // slots they fill.
    logger.write(level, justLogCount, logStackTrace, msg, null, null, null);
  }

  /**
   * Log the formated message at the specified level
   */
  public final void log(String format, Object arg1) {
    logger.write(level, justLogCount, logStackTrace, format, arg1, null, null);
  }

  /**
   * Log the formated message at the specified level
   */
  public final void log(String format, Object arg1, Object arg2) {
    logger.write(level, justLogCount, logStackTrace, format, arg1, arg2, null);
  }

  /**
   * Log the formated message at the specified level
   */
  public final void log(String format, Object arg1, Object arg2,
      Object arg3) {
    logger.write(level, justLogCount, logStackTrace, format, arg1, arg2, arg3);
  }
}
