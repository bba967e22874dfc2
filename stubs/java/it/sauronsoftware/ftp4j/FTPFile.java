/*
 * Stand-in for ftp4j (it.sauronsoftware.ftp4j), which no registry here serves:
 * only what transfer.FTPES uses.
 */
package it.sauronsoftware.ftp4j;

public class FTPFile {
    public static final int TYPE_FILE = 0;
    public static final int TYPE_DIRECTORY = 1;

    private String name;
    private int type;

    FTPFile(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
