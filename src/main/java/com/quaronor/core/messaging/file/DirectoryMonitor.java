/*
 * Turns a watched directory into a message queue, handling one file per poll. Each poll lists
 * entries through the file filter, keeps only regular files, takes the first one under
 * FileDateModifiedComparator, checks that it opens for reading and hands it as a FileMessage to
 * the processors through notifyMessageProcessors. The polling loop comes from QueueMonitor.run.
 * Clone gives a fresh copy so a stopped monitor can be replaced, since a Java thread can be
 * started only once.
 */
package com.quaronor.core.messaging.file;

import com.quaronor.core.messaging.QueueMonitor;
import com.quaronor.util.FileDateModifiedComparator;
import com.quaronor.util.system.Log;

import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.util.TreeSet;

public class DirectoryMonitor extends QueueMonitor implements Cloneable {
  protected File directory;
  private long messageCount;
  private FileFilter filter = new DefaultFileFilter();

  public DirectoryMonitor(String id) {
    super(id);
  }
  /**
   * Directory, processors (the same Vector), poll frequency, file filter and priority are carried
   * over; other settings start from their defaults.
   */
  public Object clone() {
	// The copy is a new thread that has not been started, which FileMessageQueueManager.stop
	// relies on to swap out a terminated monitor.
	DirectoryMonitor fmq = new DirectoryMonitor(getQueueId());
      fmq.directory = directory;
      fmq.pollFrequency = pollFrequency;
      fmq.filter = filter;
	  fmq.setMessageProcessors(getMessageProcessors());
	  fmq.setPriority(getPriority());
	return fmq;
  }
  private File getFirstFile(File files[]) {
    TreeSet ts = new TreeSet(new FileDateModifiedComparator());
    int count=0;
    for (int i=0; i<files.length; i++) {
      if (files[i].isFile()) {
        ts.add(files[i]);
        count++;
      }
    }
    // When only directories were listed this returns null; isFileAvailable then fails to build a
    // reader, swallows the exception and returns false, so poll sends nothing.
    if (count==0)
      return null;
    else 
      return (File)ts.first();
  }
  private boolean isFileAvailable(File file) {
    FileReader fr = null;
    boolean fileFound = false;
    try {
      fr = new FileReader(file);
      fileFound = true;
    } catch (Exception e) {}
    try {
      if (fr!=null)
        fr.close();
    } catch (IOException e) {
      Log.error(DirectoryMonitor.class, e.getMessage(), e);
    }
    return fileFound;
  }
  protected void poll() {
    File file = null;
    // listFiles returns null when the path is not a readable directory, and the next check treats
    // that like an empty listing.
    File files[] = directory.listFiles(filter);
	if(files != null && files.length != 0){
	    file = getFirstFile(files);
	    if (isFileAvailable(file)) {
	      notifyMessageProcessors(new FileMessage(file, getQueueId()));
	    }
	}
  }
  public void setDirectory(String _directory) {
    directory = new File(_directory);
  }
  public void setFileFilter(String _fileFilter) {
	  try {
		filter = (FileFilter)(Class.forName(_fileFilter)).newInstance();
	  } catch (Exception e) {
		  Log.error(this, e.getMessage(), e);
	  }
  }
  public String toString() {
	StringBuffer sBuff = new StringBuffer("Queue[");
    sBuff.append(getQueueId()).append("]");
    sBuff.append("Status[").append(getStatus()).append("]");
    sBuff.append("Poll Frequency[").append(pollFrequency).append("]");
    sBuff.append(super.toString()) ;
    sBuff.append("\n      ").append("Directory[").append(directory).append("]") ;
  	sBuff.append("Listeners").append(getMessageProcessors()) ;
    return sBuff.toString() ;
  }
    // default filter accepting every file
class DefaultFileFilter implements FileFilter {
	public boolean accept(File file) {
		return true;
	}
}
}
