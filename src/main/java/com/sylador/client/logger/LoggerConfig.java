/*
 * Holds the settings PushLogger shares per prefix: the file handler attached to that prefix's
 * loggers, their level, and the loggers created so far, keyed by class name in insertion order.
 */
package com.sylador.client.logger;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.FileHandler;
import java.util.logging.Level;

public class LoggerConfig {

  private FileHandler fileHandler;
  /**
   * A raw map from class name to PushLogger, which PushLogger reads and fills directly through
   * getLoggers; the level stays INFO until configure sets it.
   */
  private Map loggers = new LinkedHashMap();
  private Level level = Level.INFO;

  // public methods
  ///////////////////////////////////////////////////////////////////////////////////////////////
  public void setFileHandler(FileHandler fileHandler) {
    this.fileHandler = fileHandler;
  }

  public Map getLoggers() {
    return loggers;
  }

  public FileHandler getFileHandler() {
    return fileHandler;
  }

  public Level getLevel() {
    return level;
  }

  public void setLevel(Level level) {
    this.level = level;
  }
}
