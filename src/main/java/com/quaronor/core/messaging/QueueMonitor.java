package com.quaronor.core.messaging;

import com.quaronor.core.messaging.file.FileMessage;
import com.quaronor.util.system.Log;

import java.util.Vector;

/**
 * This monitors a message receiver in a synchronous environment.
 * It has the responsibility of initializing, starting and stopping 
 * the queue if/as necessary.
 */
public abstract class QueueMonitor extends Thread {
  private Vector		messageProcessors;
  private volatile boolean running = false;
  private boolean halted = false;
  private String queueId;
  protected int pollFrequency;

  private FileMessage message;
  
  public QueueMonitor(String id) {
    super("MsgQueue-"+id);
    // A daemon thread, so a monitor that is still polling does not keep the JVM alive.
    setDaemon(true);
    queueId = id;
	messageProcessors = new Vector();
  }
  public void addMessageProcessor(MessageProcessor mp) {
	if (messageProcessors == null)
      messageProcessors = new Vector();
	messageProcessors.add(mp);
  }
  public void addMessageProcessor(String mp) {
		try {
		  MessageProcessor processor = (MessageProcessor)(Class.forName(mp)).newInstance();
			addMessageProcessor(processor);
		} catch (Exception e) {
			Log.error(this, e.getMessage(), e);
		}
	}
  public Vector getMessageProcessors() {
	return messageProcessors;
  }
  protected String getQueueId() {
    return queueId;
  }
  protected String getStatus() {
    if (running == true) {
      return "running";
    } else {
      return "waiting";
    }
  }

  private void halt() {
    halted = true;
    terminate();
  }
  public void init() {
    running = true;
    halted = false;
    // A Thread can be started only once, so a stopped monitor is replaced by a clone rather than
    // started again.
    start();
  }
  public boolean isHalted() {
    return halted;
  }
  public boolean isRunning() {
    return running;
  }
  protected void notifyMessageProcessors(Message msg) {
	// Kept so that run() can close this message as failed if a processor throws; cleared after.
	message = (FileMessage)msg;
	  if(messageProcessors!=null){
		  for(int i=0;i<messageProcessors.size();i++){
			  MessageProcessor messProc = (MessageProcessor)messageProcessors.get(i);
			  messProc.processMsg(msg);
		  }
	  }
	  // Every processor is done with it: a later failure is not this message's.
	  message = null;
  }
  protected abstract void poll();
  public void removeMessageProcessor(MessageProcessor mp) {
	if(messageProcessors!=null)
	  messageProcessors.remove(mp);
  }
  public void removeMessageProcessor(String mp) {
		try {
		  // Removal uses equals() against a newly created instance of the named class.
		  MessageProcessor processor = (MessageProcessor)(Class.forName(mp)).newInstance();
		  removeMessageProcessor(processor);
		} catch (Exception e) {
			Log.error(this, e.getMessage(), e);
		}
	}
  public void removeMessageProcessors() {
	messageProcessors = new Vector();
  }
  public void run() {
    while (isRunning()) {
		try{
		poll();
		// Each poll hands on at most one file, then waits pollFrequency milliseconds.
		sleep(pollFrequency);
		}catch(Exception e){
		// A failure while a message is being processed is charged to it, and it is closed and
		// moved to the failed directory; any other failure is only logged.
		boolean isSuccess = false;
		Log.error(this, e.getMessage(), e);
		if (message != null) {
			Log.error(this, "An error was detected.  Datafile "+message.getAbsoluteIdPath()+" would not be processed.  Monitor ID: "+getQueueId());
			boolean closeFile = message.closeFile(isSuccess);
			Log.info(this,"Corrupt file archived in failed directory = "+closeFile);
			message = null;
		}
		}
    }
  }
  protected void setMessageProcessors(Vector newMessageProcessors) {
	messageProcessors = newMessageProcessors;
  }
  public void setPollFrequency(int newPollFrequency) {
	pollFrequency = newPollFrequency;
  }
  public void terminate() {
    // Only clears the flag; the loop ends after the current poll and sleep.
    running = false;
  }
}
