/*
 * Runs FileMessageQueueManager.main on its own thread with a start script. It then types more
 * commands through a pipe set as System.in and reads what the manager prints through a captured
 * System.out. The orders queue's listener counts lines and its file ends up zipped under archive.
 * The broken queue's listener throws, so its file ends up under failed. A separate test shows that
 * a DirectoryMonitor whose folder does not exist keeps its thread alive.
 */
package com.quaronor.core.messaging.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quaronor.example.LineCountProcessor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import org.junit.Test;

/** Queues driven by the console's own command words, from a start script and then typed. */
public class FileMessageQueueManagerTest {

	/** A listener that cannot process anything. */
	public static class FailingProcessor extends LineCountProcessor {
		/**
		 * Throws for any component, so every file given to this queue goes down the failure path.
		 */
		public void processMsgComponent(String component) {
			throw new IllegalStateException("cannot process " + component);
		}
	}

	/**
	 * Polls up to 150 times, 100 ms apart (about 15 seconds), until the folder holds exactly one
	 * entry, and returns that entry. A null listing, as for a folder not yet made, counts as not
	 * ready.
	 */
	static File waitForOne(File dir) throws Exception {
		for (int i = 0; i < 150; i++) {
			File[] files = dir.listFiles();
			if (files != null && files.length == 1) return files[0];
			Thread.sleep(100);
		}
		throw new AssertionError("nothing in " + dir);
	}

	@Test
	public void filesAreReadByTheirListenerAndArchivedOrFailed() throws Exception {
		File root = Files.createTempDirectory("queues").toFile();
		File orders = new File(root, "orders");
		File broken = new File(root, "broken");
		orders.mkdir();
		broken.mkdir();
		// The file is 13 bytes, the size later checked on the archive entry; the blank middle line
		// counts toward it.
		Files.write(new File(orders, "order1.txt").toPath(), "first\n\nthird\n".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(broken, "order2.txt").toPath(), "x\n".getBytes(StandardCharsets.UTF_8));
		File script = new File(root, "start.txt");
		// The script mixes full command words with the short form al, and includes the unknown
		// word bogus, whose reply "Invalid Comand" is asserted at the end.
		Files.write(script.toPath(), ("# two queues\n"
			+ "add orders " + orders + "\n"
			+ "addlistener orders " + LineCountProcessor.class.getName() + "\n"
			+ "spf orders 100\n"
			+ "add broken " + broken + "\n"
			+ "al broken " + FailingProcessor.class.getName() + "\n"
			+ "spf broken 100\n"
			+ "bogus\n"
			+ "start\n").getBytes(StandardCharsets.UTF_8));

		// System.in and System.out are process-wide, so they are saved here and restored in
		// finally even if a wait fails.
		InputStream savedIn = System.in;
		PrintStream savedOut = System.out;
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		PipedOutputStream console = new PipedOutputStream();
		System.setIn(new PipedInputStream(console));
		System.setOut(new PrintStream(output, true));
		Thread manager = new Thread(() -> FileMessageQueueManager.main(new String[] {script.getPath()}));
		// A daemon thread keeps a manager that never returns from holding the JVM open; join later
		// waits at most 10 seconds.
		manager.setDaemon(true);
		try {
			manager.start();
			// The archive folder holds one entry, which in turn holds the zip, so waitForOne is
			// applied twice.
			File zip = waitForOne(waitForOne(new File(orders, "archive")));
			try (ZipFile z = new ZipFile(zip)) {
				assertEquals(13, z.entries().nextElement().getSize());
			}
			waitForOne(new File(broken, "failed/order2"));
			// These commands are typed only after both files are handled. Closing the pipe ends
			// the input after quit.
			console.write("list\nstop orders\nremove broken\nlist\nquit\n".getBytes(StandardCharsets.UTF_8));
			console.close();
			manager.join(10000);
		} finally {
			System.setIn(savedIn);
			System.setOut(savedOut);
		}
		String out = output.toString("UTF-8");
		assertTrue(out, out.contains("Invalid Comand"));
		assertTrue(out, out.contains("Queue[orders]Status[running]Poll Frequency[100]"));
		// after stop, the queue waits; after remove, it is no longer listed
		assertTrue(out, out.contains("Queue[orders]Status[waiting]Poll Frequency[100]"));
		// Queue[broken] must appear exactly once, in the list before remove. The -1 limit keeps
		// trailing pieces, so the piece count minus one equals the number of occurrences.
		assertEquals(out, 1, out.split("Queue\\[broken\\]", -1).length - 1);
	}

	@Test
	public void aQueueWithNoFolderKeepsPolling() throws Exception {
		// The folder nofolder does not exist. After three poll periods the monitor thread must
		// still be alive, and terminate in finally stops it.
		DirectoryMonitor monitor = new DirectoryMonitor("nofolder");
		monitor.setPollFrequency(100);
		monitor.init();
		try {
			Thread.sleep(300);
			assertTrue(monitor.isAlive());
		} finally {
			monitor.terminate();
		}
	}
}
