package com.quaronor.util.log;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.Date;

/**
 * Writes a log file under LogContext.DIR_LOG and moves it into the archive subdirectory when its
 * period expires or it reaches its size limit.
 */
public class LogFileOutputStream extends PrefixOutputStream {
    private FileOutputStream fileOut;

    private String fileName;

    private File   fileDesc;

    private long   fileCreated;

    private long   fileExpires;

    /**
     * The limit is in bytes, compared with the file length. It is only checked while maxLogPeriod
     * is 0.
     */
    private int    maxLogSize   = 0; // no limit, default
                                       // unlimited logging (growing log
                                       // file)

    private int    maxLogPeriod = 0; // no limit == unlimited, default

    // Constants used to determine the logging strategy
    public static final int    DAILY     = (int) 'D';

    public static final int    WEEKLY    = (int) 'W';

    public static final int    MONTHLY   = (int) 'M';

    /**
     * 30 * DAY = 2592000000 ms.
     */
    public static final long   MONTH     = 2592000000L;

    /**
     * 7 * DAY = 604800000 ms.
     */
    public static final long   WEEK      = 604800000;

    /**
     * 24 * 60 * 60 * 1000 = 86400000 ms.
     */
    public static final long   DAY       = 86400000;

    /**
     * This stays System.err if the static initializer fails before replacing it.
     */
    public static PrintStream RUNTIME_ERROR_LOG = System.err;
    static {
        // This runs once, at class initialization, with whatever DIR_LOG holds at that moment.
        try {
            File logDir = new File(LogContext.DIR_LOG);
            if (!logDir.exists()) {
                logDir.mkdir();
            }

            File archiveDir = new File(LogContext.DIR_LOG + LogContext.DIR_ARCHIVE);
            if (!archiveDir.exists()) {
                archiveDir.mkdir();
            }

            LogFileOutputStream.RUNTIME_ERROR_LOG =
                new PrintStream(new PrefixOutputStream(new FileOutputStream(
                    LogContext.DIR_LOG + "error.log", true)));
        } catch (Exception e) {
            e.printStackTrace(LogFileOutputStream.RUNTIME_ERROR_LOG);
        }
    }

    /**
     * Creates and establishes the file stream reference.
     * 
     * @param fileName
     *            the name of the file to open
     */
    public LogFileOutputStream(String fileName) throws IOException {
        this(fileName, true);
    }

    /**
     * Creates and establishes the file stream reference.
     * 
     * @param fileName
     *            the name of the file to open
     */
    public LogFileOutputStream(String fileName, boolean append) throws IOException {
        super(new FileOutputStream(LogContext.DIR_LOG + fileName, append));
        // Here "out" is the field declared in PrefixOutputStream, which now holds the
        // FileOutputStream just passed up.
        fileOut = (FileOutputStream) out;
        this.fileName = fileName;
        fileDesc = new File(LogContext.DIR_LOG, fileName);
        resetLogExpiry();
        // The default period is DAILY. Because the period takes precedence, a size limit only
        // applies after setMaxLogPeriod is given a value other than the three constants.
        setMaxLogPeriod(LogFileOutputStream.DAILY);
    }

    /**
     * Checks to see if the log file has exceeded logging limits. If so, this
     * method moves the file to the archive directory and lets the outputstream
     * continue writing to a new file.
     */
    private void checkFileLimit() {
        if (maxLogPeriod > 0) {
            if (System.currentTimeMillis() > fileExpires) {
                renameFile();
            }
        } else if (maxLogSize > 0) { // ensure we retain this; check the
                                           // file size
            long filelength = fileDesc.length();
            // The size is checked after each flush, so an archived file can exceed the limit by up
            // to the last write.
            if (filelength >= maxLogSize) {
                renameFile();
            }
        }
    }

    /**
     * Overrides the flush method to check the file if it has exceeded the
     * logging limits. Then rename it to a file which is an archived copy.
     * 
     * @throws IOException
     *             indicates that the request operation has failed
     */
    public void flush() throws IOException {
        super.flush();
        // The limit check follows the flush, so everything written so far ends up in the file
        // being archived.
        checkFileLimit();
    }

    /**
     * Utility test program to show how to use roller...
     */
    public static void main(String[] args) {
        try {
            LogFileOutputStream os = new LogFileOutputStream("test1.log");
            PrintWriter log = new PrintWriter(os, true);
            for (int i = 1; i < 20; i++) {
                log.println("test");
                os.renameFile();
            }
            log.println("done");
            os.close();
        } catch (Exception e) {
            e.printStackTrace(LogFileOutputStream.RUNTIME_ERROR_LOG);
        }
    }
    /**
     * Move the current log file to the archive directory under a numbered
     * name and start a new log file.
     */
    private synchronized void renameFile() {
        // Archive names number the base name: "app.log" becomes "app.0.log" up to "app.9.log", and
        // "app" becomes "app.0".
        int count = 0;
        try {
            String archiveName = fileName;
            int dotIndex = archiveName.lastIndexOf('.');
            dotIndex = (dotIndex != -1 ? dotIndex : archiveName.length());
            StringBuffer nextName = new StringBuffer(archiveName);
            nextName.insert(dotIndex, "." + count);
            File fdnext =
                new File(LogContext.DIR_LOG + LogContext.DIR_ARCHIVE, nextName
                    .toString());
            File fdoldest = fileDesc;
            // Archive log file by numbering path, replacing the oldest once
            // all numbers are taken
            while (fdnext.exists()) {
                fdoldest =
                    fdnext.lastModified() < fdoldest.lastModified() ? fdnext
                        : fdoldest;
                // count is capped at 9 so the number stays one character, which the
                // single-character replace relies on. Once all ten names are taken, the oldest of
                // them is deleted and its name reused.
                if(count < 9) {
                    count++;                    
                    nextName.replace(dotIndex + 1, dotIndex + 2,
                        String.valueOf(count));
                } else {
                    fdoldest.delete();
                    fdnext=fdoldest;
                    break;
                }
                fdnext =
                    new File(LogContext.DIR_LOG + LogContext.DIR_ARCHIVE,
                        nextName.toString());
            }
            // Flush and close the currently open stream
            FileDescriptor fd = fileOut.getFD();
            // Syncing before close forces the data to disk before the file is renamed.
            fd.sync();
            fileOut.close();
            // Rename the file
            File fdcurrent = new File(LogContext.DIR_LOG, fileName);
            // A failed rename is only reported. The next step reopens the same path in append
            // mode, so the lines that could not be archived stay in it.
            if (!fdcurrent.renameTo(fdnext)) {
	            RUNTIME_ERROR_LOG.println("Log file archive failed: " + fdnext.getAbsolutePath());
	            RUNTIME_ERROR_LOG.println("Log file permissions (RW): " + fdnext.canRead() + ":" + fdnext.canWrite());
            }

            // Create the new file which the OutputStream will write to:
            fileOut = new FileOutputStream(LogContext.DIR_LOG + fileName, true);
            // Update the underlying stream superclass out reference.
            out = fileOut;
            // Reset logging expiry
            resetLogExpiry();
        } catch (Exception e) {
            e.printStackTrace(LogFileOutputStream.RUNTIME_ERROR_LOG);
        }
    }

    /**
     * The expiry is the next local midnight boundary after creation. For example, a file created
     * Tuesday at 14:30 with DAILY expires at 00:00 Wednesday; WEEKLY adds seven days and MONTHLY
     * one month to that midnight.
     */
    private void resetLogExpiry() {
        long time = System.currentTimeMillis();
        fileCreated = time;
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date(fileCreated));
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);

            switch (maxLogPeriod) {
            case DAILY:
                cal.add(Calendar.DAY_OF_YEAR, 1);
                break;
            case WEEKLY:
                cal.add(Calendar.WEEK_OF_YEAR, 1);
                break;
            case MONTHLY:
                cal.add(Calendar.MONTH, 1);
                break;
            default:
                // An expiry of time 0 is never consulted, since the limit check tests expiry only
                // when the period is greater than 0.
                cal.setTime(new Date(0));
            }
            fileExpires = cal.getTime().getTime();
        } catch (Exception e) {
            // This fallback counts fixed durations from now instead of from midnight.
            switch (maxLogPeriod) {
            case DAILY:
                fileExpires = time + DAY;
                break;
            case WEEKLY:
                fileExpires = time + WEEK;
                break;
            case MONTHLY:
                fileExpires = time + MONTH;
                break;
            default:
                fileExpires = Long.MAX_VALUE;
            }
        }
    }

    public void setMaxLogPeriod(int size) {
        // Any value other than DAILY, WEEKLY or MONTHLY clears the period to 0, which enables the
        // size limit.
        switch (size) {
        case DAILY:
        case WEEKLY:
        case MONTHLY:
            maxLogPeriod = size;
            break;
        default:
            maxLogPeriod = 0;
            break;
        }
        resetLogExpiry();
    }

    public void setMaxLogSize(int size) {
        maxLogSize = size;
    }

    /**
     * Synchronises the stream.
     */
    public void sync() {
        if (fileOut != null) {
            try {
                // This is the overriding flush, so it may roll the file over first; the descriptor
                // synced afterwards belongs to the current file.
                flush();
                FileDescriptor fd = fileOut.getFD();
                fd.sync();
            } catch (IOException e) {
                e.printStackTrace(LogFileOutputStream.RUNTIME_ERROR_LOG);
            }
        }
    }
}
