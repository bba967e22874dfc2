/*
 * Stand-in for ftp4che (org.ftp4che), which no registry here serves:
 * only what transfer.FTPIS uses.
 */
package org.ftp4che.exception;

/**
 * A negative reply of the FTP server.
 */
public class FtpWorkflowException extends Exception {
    public FtpWorkflowException(String reply) {
        super(reply.trim());
    }
}
