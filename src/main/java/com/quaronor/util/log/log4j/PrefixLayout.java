package com.quaronor.util.log.log4j;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;

public class PrefixLayout extends PatternLayout {

  /**
   * These buffers, date and df are reused on every format() call. Concurrent calls on one layout
   * instance would interfere.
   */
  private StringBuffer sbuf = new StringBuffer(256);
  private StringBuffer prefix = new StringBuffer(256);
  public static final String LINE_SEP = System.getProperty("line.separator");

  Date      date  = new Date();
  DateFormat df   = new SimpleDateFormat("yy/MM/dd HH:mm:ss"); // No . and ,

  private static StringWriter sw = new StringWriter();
  private static PrintWriter pw = new PrintWriter(sw);

  /**
   * Activity count 7 and hash 123456789 give "T007,12345". A count of 1234 gives "+234,...", with
   * '+' replacing the T. A short hash keeps trailing zeros: 42 gives "42000".
   */
  protected String buildThreadInfo()
  {
  	//  Format: TNNN,HHHHH
  	//  NNN   = active thread count, right-justified
  	//  '+' if > 999
  	//  HHHHH = first digits of the thread hash code
  	byte[] tbuf = "T000,00000".getBytes();
  	Thread t = Thread.currentThread();
  	if (t != null) {
  		byte[] id = String.valueOf(t.hashCode()).getBytes();
  		byte[] cnt = String.valueOf(Thread.activeCount()).getBytes();
  		int len = cnt.length;
  		// With four digits the leading digit becomes '+', and the copy below writes it at index 0.
  		cnt[0] = (len > 3) ? (byte) '+' : cnt[0];
  		for (int i=0; i < len; i++) { // reverse bytes for right-justified
  			tbuf[3 - i] = cnt[len - i - 1];
  		}

  		len = (id.length >= 5) ? 5 : id.length;
  		System.arraycopy(id, 0, tbuf, 5, len); // at most 5 digits after the comma
  	}
  	return new String(tbuf);
  }

  /**
     Formats the message, prefixing every line with

     <pre>
     &lt;DATE&gt; &lt;THREAD INFO&gt; &lt;LEVEL&gt; &lt;LOGGER&gt;
     </pre>
  */
  public String format(LoggingEvent event) {

	sbuf.setLength(0);
	prefix.setLength(0);
	date.setTime(event.timeStamp); // use log event's timestamp

	// Date
	prefix.append('<');
	prefix.append(df.format(date));
	prefix.append("> <");

	// Thread Id and Active Count
	prefix.append(buildThreadInfo());
	prefix.append("> <"); 
    
	// Level
	prefix.append(event.getLevel().toString().substring(0, 4));
	prefix.append("> <");

	// Abbreviation of component name (only last part is taken)
	prefix.append(
		event.getLoggerName().substring(
			event.getLoggerName().lastIndexOf('.') + 1));
	prefix.append("> ");

	String s = prefix.toString();
	// A null message prints as "null".
	insertPrefix(sbuf, s, String.valueOf(event.getMessage()));

	return sbuf.toString();
  }

  /**
   * @return true.
   */
  public boolean ignoresThrowable()
  {
  	// Returning true tells appenders that format() omits the throwable, so they print the stack
  	// trace themselves.
  	return true;
  }

  private void insertPrefix(StringBuffer sbuf, String prefix, String msg) {
	// Each character of LINE_SEP is a separate delimiter, so empty lines are dropped and an empty
	// message produces no output.
	StringTokenizer st = new StringTokenizer(msg, LINE_SEP);
	while(st.hasMoreElements()) {
	  sbuf.append(prefix);
	  sbuf.append(st.nextElement());
	  sbuf.append(LINE_SEP); // add back the lost line separator char
	}
  }

  /**
   * Returns the thrown stack up to and including its first line that also appears in the current
   * call stack below this method, or "?" if none is found.
   */
  private static String formatThrowable(Throwable t) {
	String origin = "?";
	String thrownStack;
	String currentStack;

	// the writer is shared, so access to it is serialised
	synchronized(sw) {
	  t.printStackTrace(pw);
	  thrownStack = sw.toString(); // the stack of the thrown exception
	  sw.getBuffer().setLength(0);

	  // fillInStackTrace() overwrites t's recorded stack, so afterwards t reports this location.
	  t.fillInStackTrace().printStackTrace(pw);
	  currentStack = sw.toString(); // the stack trace from here (fillInStackTrace)
	  sw.getBuffer().setLength(0);
	}

	try {
	  // Take the lines below this formatThrowable call
	  int i = currentStack.indexOf("formatThrowable("); // find this method first
	  int a = currentStack.indexOf(LINE_SEP, i); // end of that line
	  StringTokenizer st = new StringTokenizer(currentStack.substring(a + 1), LINE_SEP);

	  String caller;
	  while (st.hasMoreTokens()) {
		caller = (String) st.nextElement();
		// The > 0 check skips a match at index 0, which is the exception's own first line.
		if ((i = thrownStack.indexOf(caller)) > 0) { // find out which line is the origin of this exception
		  int b = thrownStack.indexOf(LINE_SEP, i);
		  origin = thrownStack.substring(0, b + 1);
		  break;
		}
	  }
	} catch(IndexOutOfBoundsException e) {
	  origin = "?";
	}

	return origin;
  }
}
