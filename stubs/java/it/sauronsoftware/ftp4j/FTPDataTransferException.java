/*
 * Stand-in for ftp4j (it.sauronsoftware.ftp4j), which no registry here serves:
 * only what transfer.FTPES uses.
 */
package it.sauronsoftware.ftp4j;

public class FTPDataTransferException extends Exception {
}
