/*
 * Presents one file as a Message that is read line by line. The first getNextComponent call opens
 * the file and returns START_MESSAGE, and each later call returns one line prefixed with the
 * message id. The call that finds no more lines closes the file and returns END_MESSAGE. Closing
 * moves the file into an archive or failed subdirectory beside it, depending on whether the run
 * was error free.
 */
package com.quaronor.core.messaging.file;

import com.quaronor.core.messaging.Message;
import com.quaronor.util.io.FileArchiver;
import com.quaronor.util.io.LineReader;
import com.quaronor.util.properties.EtradeCoreConfig;

import java.io.File;

/**
 * Implementation for file based messages
 */
public class FileMessage implements Message {

  private File file;
  private LineReader lReader;
  private boolean firstComponent = true;
  private boolean lastComponent = false;
  private boolean eof = false;
  private String id;//equals message id

  public FileMessage(File messageFile, String messageId) {
    file = messageFile;
    // A file orders.txt on queue Q1 gives the id orders.txt-Q1.
    id = file.getName() + "-" + messageId;
  }
  
  /**
   * The file is archived only if the reader closes; when this returns false the file stays where
   * it is.
   */
  public boolean closeFile(boolean isSuccess) {
	if(lReader.close()){
		if (isSuccess) {
			archiveFile();
		} else {
			//This archives files that will not processed successfully
			archiveFailedFile();
		}
		return true;
	} else {
		return false;
	}
  }

  protected void archiveFile() {
	  String path = file.getPath().substring(0,file.getPath().lastIndexOf(System.getProperty("file.separator")));
	  File archiveDir = new File(path+System.getProperty("file.separator")+"archive"); //archive
	try{
	  // A missing or non-numeric configured value falls back to a limit of 5.
	  int numberOfArchiveFiles = Integer.parseInt(EtradeCoreConfig.MAX_NUMBER_OF_ARCHIVE_FILES);
	  FileArchiver.archive(file, archiveDir, numberOfArchiveFiles);
	}catch(NumberFormatException nfe){
	  FileArchiver.archive(file, archiveDir, 5);
	}
  }
  protected void archiveFailedFile() {
	  String path = file.getPath().substring(0,file.getPath().lastIndexOf(System.getProperty("file.separator")));
	  File archiveDir = new File(path+System.getProperty("file.separator")+"failed"); //failed
	try{
	  int numberOfArchiveFiles = Integer.parseInt(EtradeCoreConfig.MAX_NUMBER_OF_ARCHIVE_FILES);
	  FileArchiver.archive(file, archiveDir, numberOfArchiveFiles);
	}catch(NumberFormatException nfe){
	  FileArchiver.archive(file, archiveDir, 5);
	}
  }
  public String getMessageId() {
    return id;
  }
  public String getAbsoluteIdPath() {
	return file.getAbsolutePath();
  }
  public String getNextComponent() {
    return getNextComponent(true);
  }
  public String getNextComponent(boolean isErrorFree) {
    Thread.yield();
    String messageComponent = null;
    if (firstComponent) {
      firstComponent = false;
      if (!openFile())
        return null;
      return Message.START_MESSAGE;
    }
    if (!eof) {
      messageComponent = lReader.readLine();
      // Once readLine returns null, eof stops further reads, and this same call closes the file
      // and returns END_MESSAGE; any later call returns null.
      if (messageComponent == null) {
        eof = true;
        lastComponent = true;
      } else {
        // a line starting with the EOF control character is treated as empty; a blank line is
        // returned as it is, and FileProcessor skips it
        if (messageComponent.length() > 0 && messageComponent.charAt(0) == '\u001a') {
          messageComponent = "";
        }
        // A line ABC in message orders.txt-Q1 becomes orders.txt-Q1:ABC; an empty line stays
        // empty.
        if (messageComponent.length()>0)
          messageComponent = id + ":" + messageComponent;
      }
    }
    if (lastComponent) {
      lastComponent = false;
      closeFile(isErrorFree);
      messageComponent = Message.END_MESSAGE;
    }
    return messageComponent;
  }

  private boolean openFile() {
    lReader = new LineReader();
    return (lReader.open(file));
  }
}
