package com.sylador.client.logger;

/**
 * Logging calls that the push client makes; PushLogger is the implementation handed out by
 * PushLogger.getLogger.
 */
public interface Logger {

  void debug(String message);

  void error(String message);

  void info(String message);

  void trace(String message);

  void warn(String message);

  boolean isDebugEnabled();

  boolean isTraceEnabled();
}
