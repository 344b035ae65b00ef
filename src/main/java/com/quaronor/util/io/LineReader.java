package com.quaronor.util.io;

import com.quaronor.util.system.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * This is the implementation of a line-based file reader.
 * It operates by first opening a file and then reading 
 * a given line. Once all lines have been read the reader 
 * can be closed.  
 * 
 * This class uses the File class and the java.io.FileReader 
 * and java.io.BufferedReader classes.
 * 
 * This implementation is similar to the 'C' interface where 
 * it opens a file, reads it and then closes it.
 */
public class LineReader {

    private File file;
    private FileReader fReader;
    private BufferedReader bReader;
    /**
     * Set by a successful open and cleared by a successful close.
     */
    private boolean open = false;
    
    /** 
     * Close the current file.
     */
    public boolean close() {
        try {
            // Closing the BufferedReader also closes the wrapped FileReader, so the second close
            // has no further effect.
            if(this.bReader != null)
                this.bReader.close();
            if(this.fReader != null)
                this.fReader.close();
            this.open = false;
            return true;
        } catch (IOException e) {
            // On failure the reader still reports itself as open, and close returns false.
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
     * Open the given physical file for reading.
     */
    public boolean open(File aFile) {
        try {
            // The file is recorded even if opening fails, so getFile returns it after a false
            // result.
            this.file = aFile; 
            this.fReader = new FileReader(this.file);
            this.bReader = new BufferedReader(this.fReader);
            this.open = true;
            return true;
        } catch (FileNotFoundException e) {
           Log.error(this, e.getMessage(), e);
        }
        return false;
    }

    /**
     * Read the following line from the file and return it.
     * @return String returns either the line or null if the end of file
     *                has been reached.
     */
    public String readLine() {
        try {
            // An I/O error is reported the same way as end of file, as null.
            return this.bReader.readLine();
        } catch (IOException e) {
            return null;
        }
    }
    
    /**
     * Returns a boolean value indicating as
     * to whether the file is currently open.
     */
    public boolean isOpen() {
        return this.open;
    }

}
