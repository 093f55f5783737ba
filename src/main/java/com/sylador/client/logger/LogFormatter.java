/*
 * Formats java.util.logging records as one line holding a timestamp, a level name and the message.
 * Logging levels map onto ERROR, WARN, INFO, DEBUG and TRACE; ERROR lines also carry the source
 * class name, the thread id and any attached stack trace.
 */
package com.sylador.client.logger;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;

public class LogFormatter extends Formatter {

  public String format(LogRecord record) {
    String logLevel;

    // Levels are compared by intValue, so a level between two thresholds takes the lower name. For
    // example, CONFIG (700) is below INFO (800) but at or above FINE (500), so it prints as DEBUG.
    if (record.getLevel().intValue() >= Level.SEVERE.intValue()) {
      logLevel = "ERROR";
    } else if (record.getLevel().intValue() >= Level.WARNING.intValue()) {
      logLevel = "WARN";
    } else if (record.getLevel().intValue() >= Level.INFO.intValue()) {
      logLevel = "INFO";
    } else if (record.getLevel().intValue() >= Level.FINE.intValue()) {
      logLevel = "DEBUG";
    } else {
      logLevel = "TRACE";
    }

    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(record.getMillis());
    // Each date and time conversion reads argument 1, the calendar set to the record's time.
    String message = String.format("[%1$tY-%1$tm-%1$td, %1$tH:%1$tM:%1$tS] [%2$s] %3$s",
              calendar,
              logLevel,
              record.getMessage());

    StringBuilder result = new StringBuilder();
    if (!logLevel.equals("ERROR")) {
      result.append(message).append("\n");
    } else {
      result.append(message).append(" [").append(record.getSourceClassName()).append(
              ", threadID=" ).append(record.getThreadID()).append("]");
      // When a throwable is attached, its stack trace takes the place of the trailing newline,
      // since printStackTrace ends its own lines.
      if (record.getThrown() != null) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintWriter pw = new PrintWriter(baos);
        record.getThrown().printStackTrace(pw);
        pw.flush();
        result.append("\nError exception: ").append(baos);
      } else {
        result.append("\n");
      }
    }
    return result.toString();
  }
}
