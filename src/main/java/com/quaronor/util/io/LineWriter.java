package com.quaronor.util.io;

import com.quaronor.util.system.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * This is the implementation of a line-based file writer.
 * It operates by first opening a file and then writing 
 * a line. Once all lines have been written the writer 
 * can be closed. All flushing is done implicitly.  
 * 
 * This class uses the File class and the java.io.FileWriter 
 * and java.io.BufferedWriter classes.
 * 
 * This implementation is similar to the 'C' interface where 
 * it opens a file, writes it and then closes it.
 */
public class LineWriter {

    private File file;
    private FileWriter fWriter;
    private BufferedWriter bWriter;
    /**
     * A separator is written before every line except the first, so the file never ends with a
     * line separator.
     */
    private boolean firstWrite;
    private boolean open = false;
    
    /** 
     * Close the current file.
     */
    public boolean close() {
        try {
            if(this.bWriter != null) {
                // The writers are closed even when the flush fails.
                try {
                    this.bWriter.flush();
                } finally {
                    this.bWriter.close();
                }
            }
            if(this.fWriter != null)
                this.fWriter.close();
            this.open = false;
            return true;
        } catch (IOException e) {
            Log.error(this, e.getMessage(), e);
        }    
        return false;
    }

    /**
     * Returns the current file handle.
     */
    public File getFile() {
        return this.file;
    }

    /**
     * Open the given physical file for writing.
     */
    public boolean open(File aFile) {
        try {
            this.file = aFile; 
            // FileWriter is opened without append, so an existing file is truncated.
            this.fWriter = new FileWriter(this.file);
            this.bWriter = new BufferedWriter(this.fWriter);
            // Reset so that the first line of each newly opened file has no leading separator.
            this.firstWrite = true;
            this.open = true;
            return true;
        } catch (IOException e) {
           Log.error(this, e.getMessage(), e);
        }
        return false;
    }

    /**
     * Writes a line to the file. A null line is written as an empty line.
     * Returns false if the line could not be written.
     */
    public boolean writeLine(String line) {
        if(line == null)
            line = "";
        try {
            // newLine writes the platform line.separator, not a fixed "\n".
            if(!this.firstWrite)
                this.bWriter.newLine();
            this.firstWrite = false;
            this.bWriter.write(line, 0, line.length());
            return true;
        } catch (Exception e) {
            Log.error(this, e.getMessage(), e);
        }
        return false;
    }
    
    /**
     * Returns a boolean value indicating whether
     * the file is open.
     */
    public boolean isOpen() {
        return this.open;
    }

}
