/*
 * Stand-in for ftp4che (org.ftp4che), which no registry here serves:
 * only what transfer.FTPIS uses.
 */
package org.ftp4che.util.ftpfile;

import java.io.File;

/**
 * A file named by its folder and its name, local or remote; with no folder,
 * the file is in the current directory.
 */
public class FTPFile {
    private String path;
    private String name;
    private boolean directory;

    public FTPFile(String path, String name) {
        this(path, name, false);
    }

    public FTPFile(String path, String name, boolean directory) {
        this.path = path;
        this.name = name;
        this.directory = directory;
    }

    public FTPFile(File file) {
        this(file.getParent(), file.getName());
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public boolean isDirectory() {
        return directory;
    }

    public File getFile() {
        return new File(path, name);
    }
}
