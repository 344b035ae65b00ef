package com.quaronor.util.log.log4j;

import com.quaronor.util.log.LogContext;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.spi.LoggingEvent;

// A rolling file appender with 9 archived files and daily rolling.
public class FileRollerDefaultAppender extends FileAppender {

  /**
   * Relative to LogContext.DIR_LOG. Archives go to DIR_LOG + DIR_ARCHIVE under the same name plus
   * a sequence digit.
   */
  private String baseFileName;      /* name of file as a String */
  /**
   * The next local midnight. The first event at or after it triggers a roll.
   */
  private long nextCheckMillis;

  /** The default constructor sets the first roll to the next midnight, as the other one does. */
  public FileRollerDefaultAppender() {
      nextCheckMillis = getNextCheckMillis();
  }

  /**
     The file is created in the log directory. Every log rotation moves the
     'live' file to [NAME].x[.EXT] in the archive directory, where x is a
     number from 0 to 8; once all are used, the oldest one is replaced.
   */
  public FileRollerDefaultAppender(Layout layout, String filename) throws IOException {
      super(layout, LogContext.DIR_LOG + filename, true);
      baseFileName = filename;
      nextCheckMillis = getNextCheckMillis();
      activateOptions();
  }

  /**
     Sets the file name, relative to the log directory, and reopens the file.
  */
  public void setFile(String filename) {
     super.setFile(LogContext.DIR_LOG + filename);
     baseFileName = filename;
	  activateOptions();
  }

  // Rolling over algorithm:
  // look for the first free archive number (.0 to .8);
  // if all are used, delete the oldest archive and reuse its name;
  // move the current file to that name and create a new current file.
  void rollOver() throws IOException {
    try {
      // Position at which the sequence number is inserted
      // (before the last dot, or at the end when there is no dot)
      int dotindex = baseFileName.lastIndexOf('.');
      // "app.log" gives dotindex 3 and archive "app.0.log". "app" gives "app.0".
      dotindex = (dotindex == -1) ? baseFileName.length() : dotindex; // no dot in name ?

      // Filename format: [filename].[number].[extension]
      StringBuffer nextname  = new StringBuffer(baseFileName).insert(dotindex, ".0");
		File fdnext = new File(LogContext.DIR_LOG + LogContext.DIR_ARCHIVE, nextname.toString());
      File fdoldest = fdnext; // the first file

      int n = 1; // next sequence number to try
      while (n <= 9) {
			if (!fdnext.exists()) {
				break;
			}

			// Find the oldest file
			fdoldest = (fdnext.lastModified() < fdoldest.lastModified()) ? fdnext: fdoldest;

			// Reached only when .0 through .8 all exist. The oldest of the nine is deleted and its
			// name reused.
			if (n == 9) { // at the last
				fdoldest.delete();
				fdnext = fdoldest; // use fdnext below to rename to
				break;
			}

			nextname.replace(dotindex + 1, dotindex + 2, String.valueOf(n++));
			fdnext = new File(LogContext.DIR_LOG + LogContext.DIR_ARCHIVE, nextname.toString());
      }
 		// The live file is closed before the rename, since an open file cannot be renamed on some
 		// platforms.
 		closeFile();
		File file = new File(LogContext.DIR_LOG, baseFileName);
		// A failed rename is only logged at debug level. setFile() then reopens the same live file
		// and logging continues in it.
		if (!file.renameTo(fdnext)) {
			LogLog.debug(file.getAbsolutePath() + " -> " + fdnext.getAbsolutePath() + " rename failed.");
			LogLog.debug("Ensure the resource is not referenced by more than one classloader or process.");
  		}
		// Pass the relative name: setFile() prefixes DIR_LOG itself.
		setFile(baseFileName);
    }
    catch (Exception e) {
       // Any exception is reported to the errorHandler and not rethrown.
       errorHandler.error("rollOver() call failed.");
    }
  }

  /**
   * Actual writing occurs here.
   */
  protected
  void subAppend(LoggingEvent event) {
   // Check for rollOver before appending
    long now = System.currentTimeMillis();
    if (now >= nextCheckMillis) {
    	 // Advanced before rolling, so a failing roll is not retried on every event until the
    	 // following midnight.
    	 nextCheckMillis = getNextCheckMillis();
       try {
          rollOver();
       } catch (IOException ioe) {
          LogLog.error("rollOver() failed.", ioe);
       }
    }
    // Written after the roll, so the event lands in the new live file.
    super.subAppend(event);
  }

  /**
   * Start of tomorrow in the default time zone; e.g. called at 14:30 it returns 00:00:00.000 of
   * the next day. Adding to DAY_OF_MONTH carries over month and year ends.
   */
  public long getNextCheckMillis() {
  	Calendar cal = Calendar.getInstance();
  	cal.setTime(new Date(System.currentTimeMillis()));

  	cal.set(Calendar.HOUR_OF_DAY, 0);
  	cal.set(Calendar.MINUTE, 0);
  	cal.set(Calendar.SECOND, 0);
  	cal.set(Calendar.MILLISECOND, 0);
  	cal.add(Calendar.DAY_OF_MONTH, 1);

  	return cal.getTime().getTime();
  }

}
