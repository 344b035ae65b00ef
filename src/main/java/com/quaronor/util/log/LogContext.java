/*
 * Servlet whose init fills the shared static path fields, creates the log and archive directories,
 * and attaches a file appender to the log4j root category. LogFileOutputStream resolves its files
 * against DIR_LOG and DIR_ARCHIVE, and its static initializer reads DIR_LOG only once, when the
 * class loads. If that class loads before init runs, error.log is created under the default
 * relative "log/" path.
 */
package com.quaronor.util.log;

import com.quaronor.util.log.log4j.FileRollerDefaultAppender;
import com.quaronor.util.log.log4j.PrefixLayout;

import java.io.File;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServlet;

import org.apache.log4j.Appender;
import org.apache.log4j.Category;

/**
 * <p>
 * This class will provide the basic log4j file logging.
 * </p>
 */
public class LogContext extends HttpServlet 
{    

    // Directory Mappings
    public static String DIR_LOG = "log" + System.getProperty("file.separator");
    /**
     * Relative to DIR_LOG, so the archive path becomes, for example, "log/archive/".
     */
    public static String DIR_ARCHIVE = "archive" + System.getProperty("file.separator");
    public static String DIR_ROOT;
    public static String WEBAPP_ROOT;

    /**
     * Initialise the log for the web application.
     */
    public void init(ServletConfig config) {
        try {
            super.init(config);

            LogContext.WEBAPP_ROOT = this.getServletContext().getRealPath("/");

            // With a root of "/srv/app", this gives "/srv/app/WEB-INF/".
            LogContext.DIR_ROOT = LogContext.WEBAPP_ROOT + 
                                  System.getProperty("file.separator") + 
                                  "WEB-INF" + System.getProperty("file.separator");

            String logDirParam = this.getInitParameter("LOG_DIR");
            if(logDirParam != null) {
               // The parameter is trimmed and given a trailing separator, so " /var/logs " becomes
               // "/var/logs/". Without it, DIR_LOG stays "log/", which is resolved against the
               // process working directory rather than the web app root.
               LogContext.DIR_LOG = logDirParam.trim() + File.separator;
            }

            File logDir = new File(LogContext.DIR_LOG);

            System.out.println("web app root dir is " + LogContext.WEBAPP_ROOT);
            System.out.println("web app dir root is " + LogContext.DIR_ROOT);
            System.out.println("web app log dir is " + LogContext.DIR_LOG);
            System.out.println("actual web app log dir is " + logDir.getAbsolutePath());

            // Setup Log Directory
            if(!logDir.exists()) {
                // mkdir creates only the last path element, so a missing parent directory is not
                // created.
                logDir.mkdir();
            }

            // Setup Archive Directory
            File archiveDir = new File(LogContext.DIR_LOG + LogContext.DIR_ARCHIVE);
            // This comes after the log directory step because the archive directory sits inside
            // it.
            if(!archiveDir.exists()) {
                archiveDir.mkdir();
            }

            // Setup the system log file appender on the root category
            Appender logfile = new FileRollerDefaultAppender(new PrefixLayout(), "system.log");

            // The root category is used so that every category inherits the appender.
            Category root = Category.getRoot();
            root.addAppender(logfile);

        } catch (Exception e) {
            // Every failure, including one from super.init, is only printed, so init returns
            // normally.
            e.printStackTrace();
        }               
    }
}
