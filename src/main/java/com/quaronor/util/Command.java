package com.quaronor.util;

import com.quaronor.util.log.StreamLog;
import com.quaronor.util.system.Log;

import java.io.IOException;

public class Command {

    String cmd;
    String cmdName;
    Process proc = null;
    StreamLog errorLog;
    StreamLog outputLog;

    public Command(String[] cmdArray) {
        this("command", cmdArray);
    }

    /**
     * create new Command object
     *
     * @param name name to identify this Command
     * @param cmdArray array of String representing a command and any parameters
     * with each parameter as a separate element of the array e.g. new String[]
     * { "command", "paramater1", "parameter2" }
     */
    public Command(String name, String[] cmdArray) {
        cmd = getExecutableCmd(cmdArray);
        cmdName = name;
    }

    /**
     * executes command on underlying OS
     */
    public Process exec() throws IOException {
        if( proc != null ) {
            Log.warn(this, "Command already executing");
            return null;
        }

        Log.info(this, "Executing: " + cmd);

        // execute the command
        Runtime rt = Runtime.getRuntime();
        proc = rt.exec(cmd);

        // any error message?
        errorLog = new StreamLog(proc.getErrorStream(), cmdName + ".err.log");

        // any output?
        outputLog = new StreamLog(proc.getInputStream(), cmdName + ".std.log");

        errorLog.start();
        outputLog.start();

        return proc;
    }

    /**
     * takes an array of Strings and inserts the OS specific prefix for running
     * a command directly to the OS; returns a single command String with the
     * necessary prefix inserted, or with none on an OS that is not Windows
     */
    private String getExecutableCmd(String[] cmdArray) {
        StringBuffer sb = new StringBuffer();

        String osName = System.getProperty("os.name");
        Log.info(this, "OS: " + osName);

        if( osName.startsWith("Windows") && !osName.equals("Windows 95")) {
            sb.append("cmd.exe /C ");
        } else if( osName.equals("Windows 95")) {
            sb.append("command.com /C ");
        }

        for( int i = 0; i < cmdArray.length; i++ ) {
            sb.append(cmdArray[i] + " ");
        }
        return sb.toString();
    }

    public static void main(String[] args) {
        try {
            Command c = new Command(args);
            c.exec();
            System.out.println("Done");
        } catch( Exception e ) {
            e.printStackTrace();
        }
    }
}
