/*
 * Compares file names case-insensitively by walking both names in step, comparing digit runs by
 * numeric value and other characters by code.
 */
package com.mivofen.fileutility.file.utility;

import java.io.File;
import java.math.BigInteger;
import java.util.Comparator;

/**
 * Orders files by name as Windows Explorer does: case is ignored and each run
 * of digits is compared by its numeric value, so file2 comes before file10.
 */
public class WindowsExplorerStringComparator implements Comparator<File> {

    @Override
    public int compare(File file1, File file2) {
        String name1 = file1.getName().toLowerCase();
        String name2 = file2.getName().toLowerCase();
        int i = 0;
        int j = 0;
        while (i < name1.length() && j < name2.length()) {
            char c1 = name1.charAt(i);
            char c2 = name2.charAt(j);
            // A digit run is compared only when both names have a digit here; a digit against a
            // letter is compared as a plain character.
            if (Character.isDigit(c1) && Character.isDigit(c2)) {
                int end1 = i;
                while (end1 < name1.length() && Character.isDigit(name1.charAt(end1))) {
                    end1++;
                }
                int end2 = j;
                while (end2 < name2.length() && Character.isDigit(name2.charAt(end2))) {
                    end2++;
                }
                // BigInteger avoids overflow on long runs; equal values such as 07 and 7 count as
                // equal, and scanning continues past both runs.
                int result = new BigInteger(name1.substring(i, end1)).compareTo(new BigInteger(name2.substring(j, end2)));
                if (result != 0) {
                    return result;
                }
                i = end1;
                j = end2;
            } else {
                if (c1 != c2) {
                    return c1 - c2;
                }
                i++;
                j++;
            }
        }
        // Once one name is used up, the name with more characters left sorts later, so file comes
        // before file1.
        return (name1.length() - i) - (name2.length() - j);
    }
}
