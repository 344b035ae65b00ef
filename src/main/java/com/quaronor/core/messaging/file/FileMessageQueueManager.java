package com.quaronor.core.messaging.file;

import com.quaronor.util.properties.PersistentProperties;
import com.quaronor.util.system.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeSet;

/**
 * This class represents a general framework for a dynamic file based
 * messaging queue, managing a set of directory monitors through text commands.
 */
public class FileMessageQueueManager {
	
	//queueTable is a collection of Queue objects
	private static Hashtable queueTable = new Hashtable();
	//commandTable is a collection of equivalent commands (eg add = a).
	private static Hashtable commandTable = new Hashtable();

	//Constructor
	private FileMessageQueueManager(){
	}

	//Add a queue without a directory
	public static void add(String id) {
		// The queue gets an empty directory; set one with setDirectory before starting it.
		add(id,"");
	}

	//Add a queue to the queue table
	public static void add(String id, String directory) {
	  add(id, directory, null) ;
	}

	public static void add(String id, String directory, String filter) {
		DirectoryMonitor dm = new DirectoryMonitor(id);
        dm.setDirectory(directory);
        // In milliseconds, because QueueMonitor passes it to Thread.sleep.
        dm.setPollFrequency(5000);//default value: 5 seconds
        if (filter!=null)
          dm.setFileFilter(filter);
		queueTable.put(id,dm);
	}

	//Add a listener to a queue
	public static void addListener(String id, String listener) {
			DirectoryMonitor q = getQueue(id);
			if (q!=null) {
			  q.addMessageProcessor(listener);
			}
	}

	public static void exceptInput(){
	  exceptInput("");
	}
	//Read in input from command line
	public static void exceptInput(String startScript) {
	  // The command table must be loaded before any line is invoked.
	  loadCommandTable();
		if (startScript.length()>0) {
		BufferedReader in;
			try {
				in = new BufferedReader(new InputStreamReader(new FileInputStream(startScript)));
				// The start script runs first, with echo, then the console. A missing script is
				// logged and skipped.
				read(in, true);
				in.close();
			} catch (IOException e) {
				Log.error(FileMessageQueueManager.class,e.getMessage(), e);
			}
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		read(in, false);
		// When the console ends, by quit or end of input, every queue is stopped and removed.
		remove() ;
	}

	//Start the console, after the start script named by the first argument, if any
	public static void main(String[] args) {
		exceptInput(args.length > 0 ? args[0] : "");
	}

	//Get a queue from the queue table
	public static DirectoryMonitor getQueue(String id) {
		return (DirectoryMonitor)queueTable.get(id);
	}

	//Lists the available commands
	public static void help() {
	  // Prints the command aliases, sorted, not the method names.
	  Enumeration keys = commandTable.keys() ;
	  TreeSet ts = new TreeSet() ;
	  while (keys.hasMoreElements()) {
	    ts.add(keys.nextElement()) ;
	  }
	  Iterator it = ts.iterator() ;
	  while (it.hasNext()) {
	    System.out.println((String)it.next()) ;
	  }
	}
	public static void help(String cmd) {}

	//Invoke a command
	private static void invoke(String request) {
		Object params[];
		Class types[];

		// The first word, lowercased, picks a method through commandTable, and the other words are
		// passed as Strings. So only a public static method with that many String parameters
		// matches, e.g. "spf q1 1000" calls setPollFrequency("q1", "1000"). Unknown commands,
		// wrong argument counts and exceptions from the method all print the same message.
		try {
		  //Use tokenizer to parse request string into command and parameters
		  StringTokenizer st = new StringTokenizer(request, " ");
		  //The first token is the command, others are parameters
		  int paramCount = st.countTokens()-1;
		  String cmd = st.nextToken().toLowerCase();
		  //For a method without parameters
		  params = new Object[0];
		  types = new Class[0];
		  //Dynamic building of parameter array
		  if (paramCount>0) {
		    params = new Object[paramCount];
		    types = new Class[paramCount];
		    for (int i=0; i<paramCount; i++) {
		      params[i] = st.nextToken();
		      types[i] = String.class;
		    }
		  }
		  String methodName = (String)commandTable.get(cmd);
		  //Obtain method using keyword of input data
		  Method method = FileMessageQueueManager.class.getMethod(methodName, types);
		  //Execute method
		  method.invoke(FileMessageQueueManager.class, params);
		} catch (Exception e) {
		  Log.error(FileMessageQueueManager.class, e.getMessage());
		  System.out.println("Invalid Comand");
		}
	}

	//Lists all the Manager Queues
	public static void list() {
		Enumeration e = queueTable.keys();
		while (e.hasMoreElements()) {
		  list((String)e.nextElement());
		}
	}

	//Lists queues
	public static void list(String id) {
		DirectoryMonitor q = getQueue(id);
		if (q!=null)
		  System.out.println(q.toString());
		System.out.println("");
	}

	//Loads a hashtable with equivalent commands
	private static void loadCommandTable() {
	  commandTable.put("a", "add");
	  commandTable.put("add", "add");
	  commandTable.put("al", "addListener");
	  commandTable.put("addl", "addListener");
	  commandTable.put("addlistener", "addListener");
	  commandTable.put("l", "list");
	  commandTable.put("list", "list");
	  commandTable.put("rm", "remove");
	  commandTable.put("remove", "remove");
	  commandTable.put("rml", "removeListener");
	  commandTable.put("removel", "removeListener");
	  commandTable.put("removelistener", "removeListener");
	  commandTable.put("rs", "restart");
	  commandTable.put("rstart", "restart");
	  commandTable.put("restart", "restart");
	  commandTable.put("sd", "setDirectory");
	  commandTable.put("sdir", "setDirectory");
	  commandTable.put("setd", "setDirectory");
	  commandTable.put("setdir", "setDirectory");
	  commandTable.put("spf", "setPollFrequency");
	  commandTable.put("setpf", "setPollFrequency");
      commandTable.put("sp", "setPriority");
	  commandTable.put("setp", "setPriority");
	  commandTable.put("setpriority", "setPriority");
      commandTable.put("setfilefilter", "setFileFilter");
      commandTable.put("setff", "setFileFilter");
      commandTable.put("stop", "stop") ;
      commandTable.put("start", "start") ;
      commandTable.put("h", "help");
      commandTable.put("help", "help");
  }

  /**
   * Stops on end of input, on the exact word quit, or on any exception. Blank lines and lines
   * starting with # are skipped.
   */
  private static void read(BufferedReader in, boolean echo) {
    boolean exit = false;
    while (!exit) {
      String line ;
      try {
        System.out.print(">");
        line = in.readLine();
		    if (line==null || line.equals("quit")) {
          exit = true;
          System.out.println("");
        } else {
          //Echo lines read from a start script to stdout
			    if (echo)
              System.out.println(line);
			    else
              System.out.println("");
          //Dont do anything on blank lines or comment lines
			    if (line.length()!=0 && !line.startsWith("#"))
              invoke(line);
        }
      } catch (Exception e3) {
        Log.error(FileMessageQueueManager.class, e3.getMessage(), e3);
        exit = true ;
      }
	  }
  }
  public static void remove()
  {
    Enumeration e = queueTable.keys() ;
    while (e.hasMoreElements()) {
      remove((String)e.nextElement()) ;
    }

  }	  
  //remove all the listeners and the queue itself
  public static void remove(String id) {
	// Stopped first so the thread ends even after it leaves the table.
	stop(id);
	queueTable.remove(id);
    }

	//remove listeners from a queue
	public static void removeListener(String id, String listener) {
	DirectoryMonitor q = getQueue(id);
		if (q!=null) {
		  q.removeMessageProcessor(listener);
		}  
	}

  //remove listeners from a queue
  public static void removeListeners(String id) {
		DirectoryMonitor q = getQueue(id);
    if (q!=null) {
      q.removeMessageProcessors();
    }  
	}

  /**
   * stop() swaps in fresh clones, which is what lets start() call init() on them.
   */
  public static void restart() {
    stop();
    start();
  }
		
  public static void restart(String id) {
    stop(id);
    start(id);
  }
		
	//set the directory to be monitored only for DirectoryMonitor
	public static void setDirectory(String id, String directory) {
		  DirectoryMonitor q = getQueue(id);
			if (q!=null)
				q.setDirectory(directory);
	}
		
	//set the poll frequency for a queue
	public static void setPollFrequency(String id, String frequency) {
	DirectoryMonitor q = getQueue(id);
		if (q!=null) {
			try {
				// A non-numeric frequency is logged and the old value is kept.
				q.setPollFrequency(Integer.parseInt(frequency));
			} catch (Exception e) {
				Log.error(FileMessageQueueManager.class, e.getMessage(),e);
			}
		}
	}
		
  //set the FileFilter to be used only for DirectoryMonitor
  public static void setFileFilter(String id, String filter) {
		  DirectoryMonitor q = getQueue(id);
			if (q!=null) {
			  try {
          q.setFileFilter(filter) ;
			  } catch (Exception e) {
          Log.error(FileMessageQueueManager.class, e.getMessage(), e) ;
			  }
      }
  }
		
	//set the priority for a queue
  public static void setPriority(String id, String priority) {
		  DirectoryMonitor q = getQueue(id);
			if (q!=null) {
			  try {
			    // Thread priority must lie between MIN_PRIORITY and MAX_PRIORITY; values out of
			    // range or not numeric are logged and ignored.
			    q.setPriority(Integer.parseInt(priority));
			  } catch (Exception e) {
			    Log.error(FileMessageQueueManager.class,e.getMessage(), e);
			  }
      }
  }
		
  //start all the queues
  public static void start() {
    try {
			// Properties are reloaded only when all queues start; a failure there is ignored.
			PersistentProperties.reloadProperties() ;
    } catch (Exception e) {}
		Enumeration e = queueTable.keys() ;
    while (e.hasMoreElements()) {
      start((String)e.nextElement()) ;
    }
  }
		
  //start a queue
  public static void start(String id) {
    DirectoryMonitor q = getQueue(id) ;
    if (q!=null) {
		  // A running queue is left alone. A halted one is first swapped for a fresh clone.
		  if (q.isRunning())
        return ;
		  if (q.isHalted()) {
        stop(id) ;
        q = getQueue(id);
      }
		  q.init() ;
    }
  }
		
  //stop all the queues
  public static void stop() {
    Enumeration e = queueTable.keys() ;
    while (e.hasMoreElements()) {
      stop((String)e.nextElement()) ;
    }
  }
	
  //stop a queue
	public static void stop(String id) {
	DirectoryMonitor q = getQueue(id);
		if (q!=null) {
			q.terminate();
			// The terminated thread cannot be started again, so an unstarted clone takes its place
			// under the same id; the old thread ends after its current poll.
			DirectoryMonitor replacement = (DirectoryMonitor)q.clone();
			queueTable.remove(id);
			queueTable.put(id, replacement);
		}
	}
}
