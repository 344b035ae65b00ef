/*
 * Archives a file three times with a limit of two and checks which archives remain in a folder
 * named after the file's base name. A second test checks that a subfolder there survives a limit
 * of 0, and that the data file is moved away.
 */
package com.quaronor.util.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class FileArchiverTest {

	@Test
	public void onlyTheNewestArchivesAreKept() throws Exception {
		File dir = Files.createTempDirectory("archiver").toFile();
		File archive = new File(dir, "archive");
		String[] zips = new String[3];
		for (int i = 0; i < 3; i++) {
			File data = new File(dir, "feed.txt");
			Files.write(data.toPath(), ("run " + i).getBytes());
			FileArchiver.archive(data, archive, 2);
			String[] names = new File(archive, "feed").list();
			Arrays.sort(names);
			// Sorted names put the newest archive last, and its name is recorded for each run.
			zips[i] = names[names.length - 1];
			Thread.sleep(20);
		}
		String[] kept = new File(archive, "feed").list();
		Arrays.sort(kept);
		// Run 0's archive is the one removed, so the two later runs remain.
		assertArrayEquals(new String[] {zips[1], zips[2]}, kept);
	}

	@Test
	public void aFolderAmongTheArchivesIsLeftAlone() throws Exception {
		File dir = Files.createTempDirectory("archiver").toFile();
		File archive = new File(dir, "archive");
		new File(archive, "feed/kept").mkdirs();
		File data = new File(dir, "feed.txt");
		Files.write(data.toPath(), "run".getBytes());
		FileArchiver.archive(data, archive, 0);
		// With a limit of 0 the new archive is gone too, leaving only the subfolder.
		assertArrayEquals(new String[] {"kept"}, new File(archive, "feed").list());
		assertFalse(data.exists());
	}
}
