/*
 * Logger that writes either to the Android log, reached by reflection, or to java.util.logging
 * with console output and an optional rotating file. getLogger caches one instance per prefix and
 * class name in that prefix's LoggerConfig. The constructor applies whatever file handler and
 * level the prefix already has, and configure pushes a new level (and, off Android, a new file
 * handler) onto loggers created earlier. Both static methods are synchronized on the class.
 * Android is detected only in configure, so until it runs every call goes to java.util.logging.
 */
package com.sylador.client.logger;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;

public class PushLogger implements Logger {
  /**
   * One formatter and one console handler are shared by all loggers of every prefix. The static
   * block lets the console pass all levels, so each logger's own level decides what is printed.
   */
  private static final Formatter formatter = new LogFormatter();
  private static final ConsoleHandler consoleHandler = new ConsoleHandler();
  private static final Map loggerConfigs = new HashMap();
  /**
   * Set to true when configure finds android.util.Log; nothing in this class sets it back to
   * false.
   */
  private static boolean androidLogAvailable = false;

  private static Class androidLogClass;

  private final java.util.logging.Logger logger;
  private final String name;

  static {
    consoleHandler.setLevel(Level.ALL);
    consoleHandler.setFilter(null);
    consoleHandler.setFormatter(formatter);
  }

  /**
   * Turning off parent handlers keeps the root logger from printing each record a second time next
   * to the shared console handler. The underlying logger name is prefix plus class name, so equal
   * class names under different prefixes stay separate.
   */
  private PushLogger(String prefix, String name) {
    this.logger = java.util.logging.Logger.getLogger(prefix + "." + name);
    this.name = name;
    logger.setUseParentHandlers(false);
    logger.setFilter(null);
    logger.addHandler(consoleHandler);

    // If configure already ran for this prefix, its file handler and level are applied; otherwise
    // the logger has no level of its own and inherits one from its parent.
    LoggerConfig loggerConfig = (LoggerConfig) loggerConfigs.get(prefix);
    if (loggerConfig != null) {
      FileHandler fileHandler = loggerConfig.getFileHandler();
      if (fileHandler != null){
        logger.addHandler(fileHandler);
      }
      logger.setLevel(loggerConfig.getLevel());
    }
  }

  /**
   * Creates the prefix's LoggerConfig on first use, so a later configure can reach every logger
   * created before it. Repeated calls with the same prefix and class return the cached instance.
   */
  public static synchronized Logger getLogger(String prefix, Class clazz)
  {
    LoggerConfig loggerConfig = (LoggerConfig) loggerConfigs.get(prefix);
    if (loggerConfig == null) {
      loggerConfig = new LoggerConfig();
      loggerConfigs.put(prefix, loggerConfig);
    }

    String name = clazz.getName();
    PushLogger logger = (PushLogger) loggerConfig.getLoggers().get(name);
    if (logger == null) {
      logger = new PushLogger(prefix, name);
      loggerConfig.getLoggers().put(name, logger);
    }

    return logger;
  }

  /**
   * Reconfigures one prefix. Off Android, it opens a FileHandler in append mode that rotates
   * across 100 files of up to limit bytes each; if opening fails, the method throws an IOException
   * naming the path. The new handler is attached to each existing logger before the old one is
   * closed. The level is also stored on the config, so loggers created later pick it up.
   */
  public static synchronized void configure(String prefix, Level level, File logFile, int limit)
          throws IOException
  {
    try {
      // If android.util.Log loads, output switches to the Android log; if it fails, the flag keeps
      // its previous value.
      androidLogClass = Class.forName("android.util.Log");
      androidLogAvailable = true;
    } catch(Exception e) {
      //do nothing
    }

    FileHandler fileHandler = null;
    if (!androidLogAvailable) {

      try {
        fileHandler = new FileHandler(logFile.getAbsolutePath(), limit, 100, true);
      } catch(IOException e) {
        throw new IOException("Error while trying to open the log file: " + logFile.getAbsolutePath());
      }
      fileHandler.setLevel(Level.ALL);
      fileHandler.setFilter(null);
      fileHandler.setFormatter(formatter);
    }

    LoggerConfig loggerConfig = (LoggerConfig) loggerConfigs.get(prefix);
    if (loggerConfig == null) {
      loggerConfig = new LoggerConfig();
      loggerConfigs.put(prefix, loggerConfig);
    }

    // On Android only levels change and no file is opened. Android calls bypass the logging
    // logger, so the level affects only the is...Enabled checks.
    if (androidLogAvailable) {
      for(Iterator it = loggerConfig.getLoggers().entrySet().iterator(); it.hasNext();) {
        Map.Entry entry = (Map.Entry)it.next();
        PushLogger logger = (PushLogger) entry.getValue();
        logger.logger.setLevel(level);
      }
    } else {
      FileHandler oldFileHandler = loggerConfig.getFileHandler();

      loggerConfig.setFileHandler(fileHandler);
      for(Iterator it = loggerConfig.getLoggers().entrySet().iterator(); it.hasNext();) {
        Map.Entry entry = (Map.Entry)it.next();
        PushLogger logger = (PushLogger) entry.getValue();
        if (oldFileHandler != null) {
          logger.logger.removeHandler(oldFileHandler);
        }
        logger.logger.addHandler(fileHandler);
        logger.logger.setLevel(level);
      }
      if (oldFileHandler != null) {
        oldFileHandler.close();
      }
    }
    loggerConfig.setLevel(level);
  }

  /**
   * On Android, Log.d is looked up by reflection on each call and logged under a fixed tag, with
   * any failure ignored; the receiver object is ignored because the method is static. Otherwise
   * the record is logged at FINE, with the class name as source class, which LogFormatter prints
   * on ERROR lines.
   */
  public void debug(String message) {
    if (androidLogAvailable) {
      try {
        Method method = androidLogClass.getMethod("d", new Class[]{String.class, String.class});
        method.invoke(new Object(), new Object[]{"PushClient-Android", message});
      } catch(Exception e) {
      }
    } else {
      logger.logp(Level.FINE, name, null, message);
    }
  }

  public void error(String message) {
    if (androidLogAvailable) {
      try {
        Method method = androidLogClass.getMethod("e", new Class[]{String.class, String.class});
        method.invoke(new Object(), new Object[]{"PushClient-Android", message});
      } catch(Exception e) {
      }
    } else {
      logger.logp(Level.SEVERE, name, null, message);
    }
  }

  /**
   * The Android branch uses the three-argument Log.e so the throwable is logged too; the logging
   * branch attaches it, and LogFormatter then prints its stack trace.
   */
  public void error(String message, Throwable cause) {
    if (androidLogAvailable) {
      try {
        Method method = androidLogClass.getMethod("e", new Class[]{String.class, String.class, Throwable.class});
        method.invoke(new Object(), new Object[]{"PushClient-Android", message, cause});
      } catch(Exception e) {
      }
    } else {
      logger.logp(Level.SEVERE, name, null, message, cause);
    }
  }

  public void info(String message) {
    if (androidLogAvailable) {
      try {
        Method method = androidLogClass.getMethod("i", new Class[]{String.class, String.class});
        method.invoke(new Object(), new Object[]{"PushClient-Android", message});
      } catch(Exception e) {
      }
    } else {
      logger.logp(Level.INFO, name, null, message);
    }
  }

  /**
   * These checks read the java.util.logging level even when output goes to the Android log, so
   * they follow configure's level rather than Android's log settings.
   */
  public boolean isDebugEnabled() {
    return logger.isLoggable(Level.FINE);
  }

  public boolean isErrorEnabled() {
    return logger.isLoggable(Level.SEVERE);
  }

  public boolean isInfoEnabled() {
    return logger.isLoggable(Level.INFO);
  }

  /**
   * TRACE maps to FINEST and DEBUG to FINE, matching the levels trace and debug log at.
   */
  public boolean isTraceEnabled() {
    return logger.isLoggable(Level.FINEST);
  }

  public boolean isWarnEnabled() {
    return logger.isLoggable(Level.WARNING);
  }

  public void trace(String message) {
    if (androidLogAvailable) {
      try {
        Method method = androidLogClass.getMethod("v", new Class[]{String.class, String.class});
        method.invoke(new Object(), new Object[]{"PushClient-Android", message});
      } catch(Exception e) {
      }
    } else {
      logger.logp(Level.FINEST, name, null, message);
    }
  }

  public void warn(String message) {
    if (androidLogAvailable) {
      try {
        Method method = androidLogClass.getMethod("w", new Class[]{String.class, String.class});
        method.invoke(new Object(), new Object[]{"PushClient-Android", message});
      } catch(Exception e) {
      }
    } else {
      logger.logp(Level.WARNING, name, null, message);
    }
  }
}
