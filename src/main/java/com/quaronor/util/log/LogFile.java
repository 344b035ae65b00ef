package com.quaronor.util.log;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Hashtable;

/**
 * <p>
 * A simple extension to the standard java PrintWriter class to allow for the
 * capture of log entries to a a file. Useful mainly for running server
 * processes.
 * </p>
 */
public class LogFile extends PrintWriter {
    /**
     * Keyed by file name: every caller asking for one name shares a single writer and a single
     * underlying stream.
     */
    private static Hashtable cache = new Hashtable(5);

    private LogFileOutputStream fileOut;

    private String fileName;

    private File   fileHandle;

    /**
     * A constant used to identify the keyed file retention criteria to maintain
     * a maximum number of archived log files based on the file creation date.
     */
    public static final int  DAILY   = (int) 'D';

    public static final int  WEEKLY  = (int) 'W';

    public static final int  MONTHLY = (int) 'M';

    /**
     * Constructs a log file instance with the specified output stream and file
     * name.
     * 
     * @param out
     *            the output stream underlying the print writer
     * @param fileName
     *            the string file name of the log file
     */
    private LogFile(LogFileOutputStream out, String fileName) {
        // Autoflush makes each println flush, which lets LogFileOutputStream check its rollover
        // limits after every line.
        super(out, true);
        this.fileOut = out;
        this.fileName = fileName;
        fileHandle = new File(fileName);
    }

    /**
     * Constructs a log file instance with the specified output stream. The file
     * name is not retained.
     * 
     * @param out
     *            the output stream underlying the print writer
     * @param fileName
     *            the string file name of the log file
     */
    private LogFile(OutputStream out, String fileName) {
        // Used for stdout. A null fileOut turns close, setMaxLogPeriod, setMaxLogSize and sync
        // into no-ops, so the stdout entry is never closed or uncached.
        super(out, true);
        this.fileOut = null;
        this.fileName = null;
        fileHandle = null;
    }

    /**
     * Shuts down the file. No further operations are performed on this file and
     * it is no longer mapped in the cache.
     */
    public void close() {
        try {
            if (fileOut != null) {
                super.flush();
                super.close();
                // Removing the entry makes the next getInstance for this name open a fresh stream.
                cache.remove(fileName);
            }
        } catch (Exception e) {
            e.printStackTrace(LogFileOutputStream.RUNTIME_ERROR_LOG);
        }
    }

    /**
     * Finalises the collection. Internally calls the close method to cleanup
     * the instance.
     * 
     * @throws IOException
     *             if an io error prevents the stream from finalizing.
     */
    protected void finalize() throws IOException {
        // Instances still held in the static cache stay reachable, so finalization cannot run
        // until close has removed them.
        this.close();
    }

    /**
     * Gets a particular log file instance based on the calling class name.
     * The log file is named after the lower-cased short class name with a
     * ".log" extension.
     * 
     * @param clazz
     *            the class whose name determines the log file
     * @return returns the instance of the log file
     */
    public static LogFile getInstance(Class clazz) {
        // "com.a.MyClass" gives "myclass.log"; a nested class "Outer$Inner" gives
        // "outer$inner.log".
        String logfileName =
            clazz.getName().substring(clazz.getName().lastIndexOf('.') + 1).toLowerCase()
                + ".log";
        return getInstance(logfileName);
    }

    /**
     * Fetches a reference to the std.out output there if the log cannot be
     * instantiated from a specified filename.
     * 
     * @return returns the log associated with std.out output
     */
    protected static LogFile getInstance() {
        return getInstance("stdout");
    }

    /**
     * Gets a particular log file instance based on the specified file name,
     * falling back to std.out if the file cannot be opened.
     * 
     * @param fileName
     *            the name of the log file that is to be looked up
     * @return returns the instance of the log file
     */
    public static LogFile getInstance(String fileName) {

        LogFile log = null;
        // A null or empty name falls back to the shared stdout instance.
        if (fileName == null || fileName.length() == 0) {
            return getInstance();
        }
        // Lookup and creation happen under one lock, so two threads cannot open the same file
        // twice. The recursive fallback below re-enters the same lock.
        synchronized (cache) {
            try {
                // see if a log object is already mapped to the specified log
                // name
                log = (LogFile) cache.get(fileName);
                if (log == null) {
                    // This is an identity comparison. Only the literal passed by getInstance()
                    // matches; an equal string built at run time is treated as a file name under
                    // the log directory.
                    if (fileName == "stdout") {
                        log =
                            new LogFile(new PrefixOutputStream(System.out), fileName);
                        cache.put(fileName, log);
                    } else {
                        // The file is opened in append mode, relative to LogContext.DIR_LOG.
                        LogFileOutputStream fos = new LogFileOutputStream(fileName, true);
                        log = new LogFile(fos, fileName);
                        cache.put(fileName, log);
                    }
                }
            } catch (IOException e) {
                System.out.println("Error opening file: " + fileName
                    + " Default to std.out!");
                log = getInstance();
            }
        }
        return log;
    }

    /**
     * Tells the underlying output stream the period after which the log file
     * is rotated.
     * 
     * <ul>
     * <li>LogFileOutputStream.DAILY</li>
     * <li>LogFileOutputStream.WEEKLY</li>
     * <li>LogFileOutputStream.MONTHLY</li>
     * </ul>
     * 
     * @param size
     *            the period to delineate the log file by.
     */
    public void setMaxLogPeriod(int size) {
        if (fileOut != null) {
            // These period constants have the same values ('D', 'W', 'M') in both classes, so
            // either set can be passed.
            fileOut.setMaxLogPeriod(size);
        }
    }

    /**
     * Tells the underlying output stream the size at which the log file is
     * rotated.
     * 
     * @param size
     *            the size to delineate the log file by.
     */
    public void setMaxLogSize(int size) {
        if (fileOut != null) {
            fileOut.setMaxLogSize(size);
        }
    }

    /**
     * Synchronises the file to flush the kernel buffers. Does not close
     * the file and stream as in the close routine, but only flushes.
     */
    public void sync() {
        if (fileOut != null) {
            super.flush();
            fileOut.sync();
        }
    }
}
