/*
 * Tests FileUtility's recursive listing, its filters, its name sort, and text file writing and
 * reading, in a JUnit temp folder made fresh for each test. Touch makes empty files along with any
 * parent folders, and Names reduces results to bare names. Sets are compared wherever listing
 * order is not part of the check.
 */
package com.mivofen.fileutility.file;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;

import com.sun.management.UnixOperatingSystemMXBean;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class FileUtilityTest {

    @TempDir
    File root;

    private File Touch(String path) throws IOException {
        File file = new File(root, path);
        // mkdirs lets a nested path such as sub/deeper/notes.txt be created in one call.
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }

    private static List<String> Names(List<File> files) {
        List<String> names = new ArrayList<String>();
        for (File file : files) {
            names.add(file.getName());
        }
        return names;
    }

    @Test
    public void ListsFilesInSubfoldersByEachFilterType() throws IOException {
        Touch("report1.txt");
        Touch("data.csv");
        Touch("sub/report2.log");
        Touch("sub/deeper/notes.txt");
        String location = root.getPath();

        // A null filter is expected to return every file from the root and all nested folders.
        assertEquals(new TreeSet<String>(Arrays.asList("report1.txt", "data.csv", "report2.log", "notes.txt")),
                new TreeSet<String>(Names(FileUtility.GetAllFilesInDirectory(location, null))));
        assertEquals(new TreeSet<String>(Arrays.asList("report1.txt", "report2.log")),
                new TreeSet<String>(Names(FileUtility.GetAllFilesInDirectory(location, "report"))));
        assertEquals(new TreeSet<String>(Arrays.asList("report1.txt", "notes.txt")),
                new TreeSet<String>(Names(FileUtility.GetAllFilesInDirectory(location, ".txt", FileUtility.FILE_FILTER_TYPE_ENDWITH))));
        // notes.txt lies two folders down and its full path doesn't start with "notes", so the
        // STARTWITH filter is expected to test the file name.
        assertEquals(Arrays.asList("notes.txt"),
                Names(FileUtility.GetAllFilesInDirectory(location, "notes", FileUtility.FILE_FILTER_TYPE_STARTWITH)));
    }

    @Test
    public void SortsByNameAsWindowsExplorer() throws IOException {
        Touch("File10.txt");
        Touch("file2.txt");
        Touch("B.txt");
        Touch("sub/a1.txt");
        Touch("file1.csv");
        // The expected order ignores case and folders, and compares digit runs by value so file2
        // comes before File10. The .txt filter drops file1.csv.
        List<String> expected = Arrays.asList("a1.txt", "B.txt", "file2.txt", "File10.txt");

        assertEquals(expected, Names(FileUtility.GetAllFilesInDirectorySortByName(root.getPath(), ".txt", FileUtility.FILE_FILTER_TYPE_ENDWITH)));
        // SortFilesByName on the unsorted listing must give the same order as the combined call.
        Vector<File> files = new Vector<File>(FileUtility.GetAllFilesInDirectory(root.getPath(), ".txt", FileUtility.FILE_FILTER_TYPE_ENDWITH));
        assertEquals(expected, Names(FileUtility.SortFilesByName(files)));
    }

    @Test
    public void WritesAndReadsText() throws IOException {
        String filename = new File(root, "text.txt").getPath();
        FileUtility.WriteFileContent(filename, "first line\nsecond line");
        // A newline is expected after the last line too, even though the written text ends without
        // one.
        assertEquals("first line\nsecond line\n", FileUtility.GetFileContent(filename));
        // The cast works only where the JVM's bean is the Unix one. An unchanged count of open
        // descriptors after a read shows that GetFileContent closed its file.
        UnixOperatingSystemMXBean os = (UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
        long open = os.getOpenFileDescriptorCount();
        FileUtility.GetFileContent(filename);
        assertEquals(open, os.getOpenFileDescriptorCount());
    }
}
