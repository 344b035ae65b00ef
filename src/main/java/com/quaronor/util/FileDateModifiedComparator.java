package com.quaronor.util;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files by their last modified time, oldest first.
 */
public class FileDateModifiedComparator implements Comparator {

    public int compare(Object arg0, Object arg1) {
        long t0 = ((File) arg0).lastModified();
        long t1 = ((File) arg1).lastModified();

        if (t0 < t1)
            return -1;
        else if (t0 > t1)
            return 1;
        else
            return 0;
    }
}
