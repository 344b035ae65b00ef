package com.quaronor.util.log;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Bytes are collected until '\n' and then written to the target as one line with a timestamp and
 * thread prefix.
 */
public class PrefixOutputStream extends FilterOutputStream {

    protected Object       lock;

    protected char        eol;

    protected String     lineSeparator;

    /**
     * Field initializers run after super(...), so this is the ByteArrayOutputStream passed up. The
     * "out" below shadows FilterOutputStream.out: inherited writes go to the buffer, while "out"
     * is the real target.
     */
    protected ByteArrayOutputStream buffer          = (ByteArrayOutputStream) super.out;

    protected OutputStream out;

    private boolean        autoFlush;

    /**
     * Creates a basic outputstream to control the throughput onto the target
     * file.
     * 
     * @param out
     *            The print stream to redirect logging to.
     */
    public PrefixOutputStream(OutputStream out) {
        super(new ByteArrayOutputStream(128));
        lineSeparator = System.getProperty("line.separator");
        eol = lineSeparator.toCharArray()[lineSeparator.length() - 1];
        // Locking on the target means several prefix streams that share one target cannot
        // interleave their lines.
        this.lock = out;
        this.out = out;
    }

    /**
     * Constructs the thread information part of the prefix for a new line in
     * the output stream.
     * 
     * @return bytes containing the active thread count and current thread id.
     */
    protected byte[] buildThreadInfo() {
        // Template: three count digits at indexes 1 to 3 and five id characters at 5 to 9. A count
        // of 12 gives "T012"; a count of 1234 gives "+234", overwriting the T.
        byte[] tbuf = "T000,00000".getBytes();
        Thread t = Thread.currentThread();
        if (t != null) {
            // At most five characters of the hash are kept, and shorter ids leave zeros: hash 42
            // gives "42000". Negative hashes start with '-'.
            byte[] id = String.valueOf(t.hashCode()).getBytes();
            byte[] cnt = String.valueOf(Thread.activeCount()).getBytes();
            int len = cnt.length;
            cnt[0] = len > 3 ? (byte) '+' : cnt[0];
            for (int i = 0; i < len; i++) {
                tbuf[3 - i] = cnt[len - i - 1];
            }
            len = id.length >= 5 ? 5 : id.length;
            System.arraycopy(id, 0, tbuf, 5, len);
        }
        return tbuf;
    }

    /**
     * Closes the file and cleans up the logging stream.
     * 
     * @throws IOException
     *             if the message cannot be target.
     */
    public void close() throws IOException {
        // A partial line with no trailing '\n' is emitted on close.
        if (buffer.size() > 0) {
            newLine();
        }
        try {
            super.close();
            out.flush();
            out.close();
            out = null;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Flushes the buffer to the target output stream.
     * 
     * @throws IOException
     *             if the message cannot be target.
     */
    public void flush() throws IOException {
        // The completed lines are flushed to the target; a partial line does not reach it until
        // its '\n' arrives or the stream is closed.
        super.flush();
        out.flush();
    }

    /**
     * Appends a newline to terminate the log entry. A prefix is also defined to
     * precede the log entry text. This prefix contains a description of spawned
     * thread group id, and also date/time information to assist in correlating
     * the log entry to the log module.
     */
    protected void newLine() {
        synchronized (lock) {
            try {
                ByteArrayOutputStream line = new ByteArrayOutputStream(128);
                line.write((int) '<');
                // Example output line: "<01/03/05 14:07:09> <T012,42000> text", followed by the
                // buffered line end.
                line.write(timestamp().getBytes());
                line.write((int) '>');
                line.write(' ');
                line.write((int) '<');
                line.write(buildThreadInfo());
                line.write((int) '>');
                line.write(' ');
                // The buffer already holds the '\n' that triggered the write, plus any preceding
                // '\r', so the line keeps its own ending.
                line.write(buffer.toByteArray());
                line.writeTo(out);
                if (autoFlush) {
                    out.flush();
                }
            } catch (IOException ignore) {} 
            finally {
                // The buffer is reset even after a failed write, so a lost line is not repeated in
                // front of the next one.
                buffer.reset();
            }
        }
    }

    /**
     * Computes the current timestamp for the log message.
     * 
     * @return string containing formatted appropriately.
     */
    public static String timestamp() {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
        SimpleDateFormat df = new SimpleDateFormat("yy/MM/dd HH:mm:ss");
        return df.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Writes an array of bytes to the buffered stream.
     * 
     * @param b
     *            a local byte array reference to copy from.
     * @throws IOException
     *             if the message cannot be target.
     */
    public void write(byte[] b) throws IOException {
        write(b, 0, b.length);
    }

    /**
     * Writes an array of bytes to the buffered stream. This method iterates
     * over the range of bytes, writing each byte to the buffer as specified.
     * 
     * @param b
     *            a local byte array reference to copy from.
     * @param off
     *            the offset within the byte array the copy it to.
     * @param len
     *            the number of bytes to copy the buffer.
     * @throws IOException
     *             if the message cannot be target.
     */
    public void write(byte[] b, int off, int len) throws IOException {

        // The lock is held for the whole array, so its bytes are not mixed with another thread's.
        synchronized (lock) {
            for (int i = 0; i < len; i++) {
                // Writing byte by byte lets write(int) see every '\n'.
                write(b[off + i]);
            }
        }
    }

    /**
     * Writes a byte to the buffered stream.
     * 
     * @param b
     *            a byte reference to process
     * @throws IOException
     *             if the message cannot be target.
     */
    public void write(int b) throws IOException {
        // The byte is buffered before the check, so the newline is part of the emitted line. The
        // buffer is shared, so it is filled under the same lock that newLine empties it under.
        synchronized (lock) {
            super.write(b);
            if (b == (int) '\n') {
                newLine();
            }
        }
    }
}
