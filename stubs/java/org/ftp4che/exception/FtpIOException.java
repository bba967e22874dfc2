/*
 * Stand-in for ftp4che (org.ftp4che), which no registry here serves:
 * only what transfer.FTPIS uses.
 */
package org.ftp4che.exception;

public class FtpIOException extends Exception {
}
