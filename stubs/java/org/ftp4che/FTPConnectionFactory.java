/*
 * Stand-in for ftp4che (org.ftp4che), which no registry here serves:
 * only what transfer.FTPIS uses.
 */
package org.ftp4che;

import java.util.Properties;

public class FTPConnectionFactory {
    public static FTPConnection getInstance(Properties props) {
        return new FTPConnection(props);
    }
}
