package com.quaronor.util.io;

import com.quaronor.util.FileDateModifiedComparator;
import com.quaronor.util.StringFormat;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * This class provides the core functionality to 
 * archive files by renaming them and moving them to a 
 * defined archive directory. The files may also be 
 * removed if the archive directory size exceeds a certain 
 * amount of files.
 *
 * @see com.quaronor.util.FileDateModifiedComparator
 */
public class FileArchiver
{

    private static final int BUFFER = 2048;


    /**
     * This method allows a file to be archived.
     */
    public static void archive(File fileToArchive, File archiveDirectory) {

        // Each base name gets its own subdirectory under the archive root, so "test.ok" and
        // "test.txt" share one target directory.
        File targetDirectory = getFileDirectory(fileToArchive, archiveDirectory);

        // Create new archive file.
        File newArchiveFile = new File(targetDirectory.getPath() + System.getProperty("file.separator") + getTimestamp());

        // mkdir creates only one level, so the root must exist before the target directory below
        // it can be made.
        if(!archiveDirectory.exists()) {
            archiveDirectory.mkdir();
        }

        if(!targetDirectory.exists()) {
            targetDirectory.mkdir();
        }

        synchronized(newArchiveFile) {
            fileToArchive.renameTo(newArchiveFile);
        }

        // The renamed file is zipped in place and then removed, so the target directory ends up
        // holding timestamped ".zip" files.
        zipArchivedData(newArchiveFile, targetDirectory);

    }

    /**
     * This method allows the file to be archived then cleans up 
     * the archive directory if the number of files exceed the 
     * number of allowed archived files.
     *
     * @param fileToArchive - The file to be archived.
     * @param archiveDirectory - The target archive directory.
     * @param numberOfFiles - The number of archived files allowed.
     */
    public static void archive(File fileToArchive, File archiveDirectory, int numberOfFiles) {

        FileArchiver.archive(fileToArchive, archiveDirectory);

        // The count covers every entry in the target directory, including subdirectories.
        File[] listOfFiles = getFileDirectory(fileToArchive, archiveDirectory).listFiles();

        // The directory is re-listed after each delete, so the loop stops once at most
        // numberOfFiles entries remain, or when no file is left to delete or a delete fails. A
        // value of zero or less removes every file.
        while(listOfFiles != null && listOfFiles.length > numberOfFiles) {
            File oldestFile = getOldestFile(listOfFiles);
            if(oldestFile == null || !oldestFile.delete()) {
                break;
            }

            listOfFiles = getFileDirectory(fileToArchive, archiveDirectory).listFiles();
        }

    }

    /**
     * This method returns the target archive directory for the 
     * file based on the file name and a root archive directory.
     * e.g. If the file is named "test.ok" and the archive directory 
     * is c:\temp then the returned file will have the path c:\temp\test.
     *
     * @param file - The name of the file.
     * @param archiveRoot - The root archive directory.
     * @return File - The target archive directory.
     * 
     */
    private static File getFileDirectory(File file, File archiveRoot) {
        String fileName = file.getName();

        // Remove extension 
        if(fileName.indexOf('.') >= 0) {
            // Only the last extension is removed: "a.b.txt" gives "a.b". A name such as ".ok"
            // gives an empty name, so the target is the archive root itself.
            fileName = fileName.substring(0, fileName.lastIndexOf('.'));
        }

        return new File(archiveRoot.getPath()  +  System.getProperty("file.separator") +  fileName);
    }

    /**
     * This method scans the array of files in a given directory
     * and returns the oldest one (i.e. the one with the earliest
     * date stamp. ).
     *
     * e.g. if given an array of files the following will be returned:
     * 
     *  
     * myFile.txt    01/01/2001 10:00 pm
     * hello.txt     12/12/2001 01:09 pm
     * service.txt   11/11/2000 01:09 pm
     * file.txt      01/01/2001 01:09 pm
     *
     * This service.txt file is the oldest file based on the modified date.
     *
     * @param files - The array of files.
     * @return File - The oldest file.
     *
     * @see com.quaronor.util.FileDateModifiedComparator
     */
    private static File getOldestFile(File[] files) {

        // Sort files in ascending order based on last date modified.
        TreeSet fileTree = new TreeSet( new FileDateModifiedComparator());
        // Only regular files are candidates; subdirectories are skipped.
        int numFiles = 0;
        for(int x=0; x < files.length; x++) {
            if(files[x].isFile()) {            
                fileTree.add(files[x]);
                numFiles++;
            }
        }

        // Return no file object if no files are found.
        if(numFiles == 0) {
            // Callers get null when the array holds no regular files.
            return null;
        }

        // Return the oldest file.
        return (File)fileTree.first();

    }

    /**
     * This method obtains the timestamp details and returns 
     * them as a unique id. The format of the string is:
     * CCYYMMDDHHMISSMIL
     *
     * @return String The unique timestamp.
     *
     * @see com.quaronor.util.StringFormat
     */ 
    private static String getTimestamp() {
        Calendar c = Calendar.getInstance();

        String ccyy = StringFormat.padString(String.valueOf(c.get(Calendar.YEAR)), 4, '0', true);
        // Calendar.MONTH is zero-based, hence the +1.
        String mm = StringFormat.padString(String.valueOf(c.get(Calendar.MONTH) + 1), 2, '0', true);
        String dd = StringFormat.padString(String.valueOf(c.get(Calendar.DATE)), 2, '0', true);
        // HOUR_OF_DAY is the 24-hour field, so 2001-03-05 14:07:09.045 gives "20010305140709045".
        String hh = StringFormat.padString(String.valueOf(c.get(Calendar.HOUR_OF_DAY)), 2, '0', true);
        String mi = StringFormat.padString(String.valueOf(c.get(Calendar.MINUTE)), 2, '0', true);
        String ss = StringFormat.padString(String.valueOf(c.get(Calendar.SECOND)), 2, '0', true);
        String ml = StringFormat.padString(String.valueOf(c.get(Calendar.MILLISECOND)), 3, '0', true);

        return ccyy + mm + dd + hh + mi + ss + ml;
    }

    /**
     * <p>
     * This method takes the given archive file and compresses it
     * using the java.util.zip utility.
     *
     * The given archive file is compressed and then deleted. The 
     * compressed result is stored within the specified directory.
     * </p>
     */ 
    public static void zipArchivedData(File dataFile, File targetDirectory) {

        try {
            BufferedInputStream origin = null;
            // The zip is named after the data file with ".zip" added and is written into
            // targetDirectory.
            FileOutputStream dest = new FileOutputStream(targetDirectory.getAbsolutePath() + System.getProperty("file.separator")  + dataFile.getName() + ".zip");
            ZipOutputStream out = new ZipOutputStream(dest);
            // With DEFLATED the entry size and CRC need not be set before putNextEntry, as STORED
            // would require.
            out.setMethod(ZipOutputStream.DEFLATED);

            byte data[] = new byte[BUFFER];
            String dataFileName = dataFile.getAbsolutePath();

            FileInputStream fi = new FileInputStream(dataFileName);
            origin = new BufferedInputStream(fi);
            ZipEntry entry = new ZipEntry(dataFile.getName());
            out.putNextEntry(entry);
            int count;
            // The last chunk may be shorter than BUFFER, so only count bytes are written.
            while((count = origin.read(data, 0, BUFFER)) != -1) {
                out.write(data, 0, count);
            }
            out.flush();
            out.closeEntry();
            // Closing the zip stream writes the central directory; the archive is incomplete until
            // then.
            out.close();
            // The input must be closed before the delete, because an open file cannot be deleted
            // on Windows. On an I/O error the uncompressed copy stays beside the zip.
            origin.close();
            dataFile.delete();
        } catch(FileNotFoundException fnfe) {
            fnfe.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * This sample entry point uses fixed local paths.
     */
    public static void main(String[] args) {
        try {
            File file = new File("C:\\0Dataloads\\1Dataloads\\Refresh\\renameAndZipMe.txt");
            file.createNewFile();
            File archiveDir = new File("C:\\0Dataloads\\1Dataloads\\Refresh\\archive");
            FileArchiver.archive(file, archiveDir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
