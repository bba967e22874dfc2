/*
 * Stand-in for ftp4j (it.sauronsoftware.ftp4j), which no registry here serves:
 * only what transfer.FTPES uses. The FTP work is handed on to Apache commons-net,
 * in passive mode; a negative reply throws FTPException. After
 * setSecurity(SECURITY_FTPES) it asks for TLS on connecting (AUTH TLS), checks the
 * server's certificate against the JVM's trust store and protects the data channel.
 */
package it.sauronsoftware.ftp4j;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.net.ftp.FTPSClient;

public class FTPClient {
    public static final int SECURITY_FTPES = 2;

    private org.apache.commons.net.ftp.FTPClient ftp = new org.apache.commons.net.ftp.FTPClient();
    private String host;
    private int port;

    /**
     * This stub ignores any value but SECURITY_FTPES and accepts the call while connected, whereas
     * ftp4j throws IllegalStateException once connected.
     */
    public void setSecurity(int security) {
        if (security == SECURITY_FTPES) {
            FTPSClient ftps = new FTPSClient(false);
            ftps.setTrustManager(null);
            ftp = ftps;
        }
    }

    public void connect(String host, int port) throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException {
        this.host = host;
        this.port = port;
        ftp.connect(host, port);
        Check(org.apache.commons.net.ftp.FTPReply.isPositiveCompletion(ftp.getReplyCode()));
        ftp.enterLocalPassiveMode();
    }

    public void login(String username, String password) throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException {
        Check(ftp.login(username, password));
        if (ftp instanceof FTPSClient) {
            ((FTPSClient) ftp).execPBSZ(0);
            ((FTPSClient) ftp).execPROT("P");
        }
        // This stub fixes binary type at login, whereas ftp4j by default picks textual or binary
        // for each file by its extension.
        Check(ftp.setFileType(org.apache.commons.net.ftp.FTP.BINARY_FILE_TYPE));
    }

    public boolean isConnected() {
        return ftp.isConnected();
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public void disconnect(boolean sendQuitCommand) throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException {
        if (sendQuitCommand) {
            ftp.logout();
        }
        ftp.disconnect();
    }

    public String currentDirectory() throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException {
        String path = ftp.printWorkingDirectory();
        Check(path != null);
        return path;
    }

    public void changeDirectory(String path) throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException {
        Check(ftp.changeWorkingDirectory(path));
    }

    public FTPFile[] list() throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException, FTPDataTransferException, FTPAbortedException, FTPListParseException {
        org.apache.commons.net.ftp.FTPFile[] entries = ftp.listFiles();
        Check(org.apache.commons.net.ftp.FTPReply.isPositiveCompletion(ftp.getReplyCode()));
        FTPFile[] files = new FTPFile[entries.length];
        for (int i = 0; i < entries.length; i++) {
            files[i] = new FTPFile(entries[i].getName(), entries[i].isDirectory() ? FTPFile.TYPE_DIRECTORY : FTPFile.TYPE_FILE);
        }
        return files;
    }

    public void download(String remoteFileName, File localFile) throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException, FTPDataTransferException, FTPAbortedException {
        OutputStream out = new FileOutputStream(localFile);
        try {
            Check(ftp.retrieveFile(remoteFileName, out));
        } finally {
            out.close();
        }
    }

    public void upload(File file) throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException, FTPDataTransferException, FTPAbortedException {
        InputStream in = new FileInputStream(file);
        try {
            Check(ftp.storeFile(file.getName(), in));
        } finally {
            in.close();
        }
    }

    public void rename(String oldPath, String newPath) throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException {
        Check(ftp.rename(oldPath, newPath));
    }

    public void deleteFile(String path) throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException {
        Check(ftp.deleteFile(path));
    }

    private void Check(boolean done) throws FTPException {
        if (!done) {
            throw new FTPException(ftp.getReplyString());
        }
    }
}
