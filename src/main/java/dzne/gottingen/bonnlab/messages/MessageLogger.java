/*
 * Writes INFO messages to run.log and SEVERE messages to error.log, both in a directory held in
 * static state. That state is shared by every instance. setLogFilePath sets the directory and
 * deletes both files, so it should run before logMessage builds paths from it. Each message also
 * goes to standard output. The error log gets a header line before its first record.
 */
package dzne.gottingen.bonnlab.messages;

import java.io.File;
import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class MessageLogger {

  /**
   * Named loggers come from the global LogManager; file handlers are attached only for the
   * duration of one call.
   */
  static final Logger logger = Logger.getLogger("runLogger");
  private static String logFilePath;
  private static String logFileName = "run.log";

  static final Logger errorLogger = Logger.getLogger("errorLogger");
  private static String errorLogFileName = "error.log";
  private static String errorLogDefaultMessage = ">>>>>>>>>>>>>>>	The following errors occurred during the compression.	"
      + "<<<<<<<<<<<<<<<";
  public static MessageLogger instance = null;

  /**
   * Creates the single shared instance on the first call and returns that same object afterwards.
   */
  public static MessageLogger getInstance() {
    if (instance == null) {
      instance = new MessageLogger();
    }
    return instance;
  }

  protected MessageLogger() {

  }

  /**
   * Only SEVERE goes to error.log and only INFO to run.log; other levels are just printed. Each
   * call opens its handler in append mode, and closes and removes it after one record.
   */
  public synchronized void logMessage(String logMessage, Level level) {

    try {
      SimpleFormatter formatter = new CustomSimpleFormatter();
      FileHandler fileHandler;
      FileHandler errorFileHandler;
      // Matching is by level name, so WARNING, FINE and the other levels fall to the default
      // branch.
      String levelAsString = level.getName();
      switch (levelAsString) {
        case "SEVERE":
          errorFileHandler = new FileHandler(
              logFilePath + File.separator + errorLogFileName, true);
          errorFileHandler.setFormatter(formatter);
          errorLogger.addHandler(errorFileHandler);
          // Turning off parent handlers keeps the record away from the root console handler, since
          // the message is printed by println below anyway.
          errorLogger.setUseParentHandlers(false);

          // write the header line only into a fresh error log
          File file = new File(
              logFilePath + File.separator + errorLogFileName);
          // The FileHandler opened above has already created the file, so zero length means
          // nothing has been logged since setLogFilePath deleted it.
          if (file.length() == 0) {
            errorLogger.log(Level.SEVERE, errorLogDefaultMessage);
          }
          errorLogger.log(level, logMessage);
          errorFileHandler.flush();
          // Closing releases the FileHandler's lock file, and removing the handler keeps the next
          // call from writing through a stale handler.
          errorFileHandler.close();
          errorLogger.removeHandler(errorFileHandler);
          break;

        case "INFO":
          fileHandler = new FileHandler(logFilePath + File.separator + logFileName, true);
          logger.addHandler(fileHandler);
          logger.setUseParentHandlers(false);
          fileHandler.setFormatter(formatter);
          logger.log(level, logMessage);
          fileHandler.flush();
          fileHandler.close();
          logger.removeHandler(fileHandler);
          break;

        default:
          break;
      }

      // Runs for every level, after any file write.
      System.out.println(logMessage);
    } catch (SecurityException | IOException e) {
      System.out.println(
          "The log file cannot be created, because the outputDir is not specified!!!" + "	");
    }

  }

  public static String getLogFilePath() {
    return logFilePath;
  }

  /**
   * Deleting run.log and error.log makes the first append of this run start empty files, which
   * also brings back the error-log header.
   */
  public static void setLogFilePath(String logFilePath) {
    MessageLogger.logFilePath = logFilePath;
    if (new File(logFilePath + File.separator + logFileName).exists()) {
      new File(logFilePath + File.separator + logFileName).delete();
    }
    if (new File(logFilePath + File.separator + errorLogFileName).exists()) {
      new File(logFilePath + File.separator + errorLogFileName).delete();
    }
  }


}
