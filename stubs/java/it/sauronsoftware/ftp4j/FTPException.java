/*
 * Stand-in for ftp4j (it.sauronsoftware.ftp4j), which no registry here serves:
 * only what transfer.FTPES uses.
 */
package it.sauronsoftware.ftp4j;

/**
 * A negative reply of the FTP server.
 */
public class FTPException extends Exception {
    public FTPException(String reply) {
        super(reply.trim());
    }
}
