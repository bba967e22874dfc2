/*
 * Stand-in for ftp4che (org.ftp4che), which no registry here serves: only what
 * transfer.FTPIS uses. The FTP work is handed on to Apache commons-net's
 * FTPSClient, in implicit TLS for connection.type IMPLICIT_SSL_FTP_CONNECTION,
 * with the data channel protected; a negative reply throws FtpWorkflowException.
 */
package org.ftp4che;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.ftp.FTPSClient;
import org.ftp4che.exception.FtpIOException;
import org.ftp4che.exception.FtpWorkflowException;
import org.ftp4che.exception.UnkownReplyStateException;
import org.ftp4che.util.ftpfile.FTPFile;

public class FTPConnection {
    private Properties props;
    private FTPSClient ftps;

    /**
     * This stub builds the connection directly from the properties, whereas in ftp4che
     * FTPConnection is abstract and instances come from FTPConnectionFactory.
     */
    FTPConnection(Properties props) {
        this.props = props;
        this.ftps = new FTPSClient("IMPLICIT_SSL_FTP_CONNECTION".equals(props.getProperty("connection.type")));
    }

    public void connect() throws IOException, FtpWorkflowException {
        int timeout = Integer.parseInt(props.getProperty("connection.timeout", "0"));
        ftps.setConnectTimeout(timeout);
        ftps.setDefaultTimeout(timeout);
        ftps.connect(props.getProperty("connection.host"), Integer.parseInt(props.getProperty("connection.port")));
        Check(FTPReply.isPositiveCompletion(ftps.getReplyCode()));
        Check(ftps.login(props.getProperty("user.login"), props.getProperty("user.password")));
        ftps.execPBSZ(0);
        ftps.execPROT("P");
        Check(ftps.setFileType(FTP.BINARY_FILE_TYPE));
        if (Boolean.parseBoolean(props.getProperty("connection.passive"))) {
            ftps.enterLocalPassiveMode();
        }
    }

    public InetSocketAddress getAddress() {
        return new InetSocketAddress(props.getProperty("connection.host"), Integer.parseInt(props.getProperty("connection.port")));
    }

    public void disconnect() {
        try {
            ftps.logout();
            ftps.disconnect();
        } catch (IOException ex) {
            // the connection is gone either way
        }
    }

    public String getWorkDirectory() throws IOException, UnkownReplyStateException, FtpWorkflowException, FtpIOException {
        String path = ftps.printWorkingDirectory();
        Check(path != null);
        return path;
    }

    public void changeDirectory(String path) throws IOException, FtpWorkflowException, FtpIOException {
        Check(ftps.changeWorkingDirectory(path));
    }

    public List<FTPFile> getDirectoryListing() throws IOException, FtpWorkflowException, FtpIOException {
        org.apache.commons.net.ftp.FTPFile[] entries = ftps.listFiles();
        Check(FTPReply.isPositiveCompletion(ftps.getReplyCode()));
        List<FTPFile> files = new ArrayList<FTPFile>();
        for (org.apache.commons.net.ftp.FTPFile entry : entries) {
            files.add(new FTPFile(null, entry.getName(), entry.isDirectory()));
        }
        return files;
    }

    public void downloadFile(FTPFile fromFile, FTPFile toFile) throws IOException, FtpWorkflowException, FtpIOException {
        OutputStream out = new FileOutputStream(toFile.getFile());
        try {
            Check(ftps.retrieveFile(fromFile.getFile().getPath(), out));
        } finally {
            out.close();
        }
    }

    public void uploadFile(FTPFile fromFile, FTPFile toFile) throws IOException, FtpWorkflowException, FtpIOException {
        InputStream in = new FileInputStream(fromFile.getFile());
        try {
            Check(ftps.storeFile(toFile.getFile().getPath(), in));
        } finally {
            in.close();
        }
    }

    public void moveFile(FTPFile fromFile, FTPFile toFile) throws IOException, FtpWorkflowException, FtpIOException {
        Check(ftps.rename(fromFile.getFile().getPath(), toFile.getFile().getPath()));
    }

    public void deleteFile(FTPFile file) throws IOException, FtpWorkflowException, FtpIOException {
        Check(ftps.deleteFile(file.getFile().getPath()));
    }

    private void Check(boolean done) throws FtpWorkflowException {
        if (!done) {
            throw new FtpWorkflowException(ftps.getReplyString());
        }
    }
}
