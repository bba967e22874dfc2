package com.mivofen.fileutility.file.transfer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

import org.ftp4che.FTPConnection;
import org.ftp4che.FTPConnectionFactory;
import org.ftp4che.exception.FtpIOException;
import org.ftp4che.exception.FtpWorkflowException;
import org.ftp4che.exception.UnkownReplyStateException;
import org.ftp4che.util.ftpfile.FTPFile;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FTPIS implements FileTransferInterface {

    private static final Logger log = LoggerFactory.getLogger(FTPIS.class.getName());
    private FTPConnection ftps;
    private Properties props;
    private FTPConnection connection;
    /**
     * Local target for downloads. It starts at "/" and lives only in this object, never on the
     * server.
     */
    private String localDirectory = "/";

    public FTPIS() {

    }

    /**
     * opens a connection to the FTP map.
     *
     * @param username
     * @param password
     * @param host
     * @param port
     * @return true if login was successful, else false
     */
    @Override
    public boolean Open(String username, String password, String host, int port) {
        // Set connection parameters.
        props = new Properties();
        props.setProperty("connection.host", host);
        props.setProperty("connection.port", port + "");
        props.setProperty("user.login", username);
        props.setProperty("user.password", password);
        // With implicit SSL, TLS starts as soon as the socket opens, so the port must expect TLS
        // from the first byte.
        props.setProperty("connection.type", "IMPLICIT_SSL_FTP_CONNECTION");
        props.setProperty("connection.timeout", "10000");
        // In passive mode the client opens the data connections to the server.
        props.setProperty("connection.passive", "true");

        // try to connect to the FTP Server
        try {
            log.info("Connecting to server at " + host + ":" + port);
            connection = FTPConnectionFactory.getInstance(props);
            log.info("Connecting to server as " + username);
            connection.connect();
            log.info("Connected to server at " + host + ":" + port);

        } catch (Exception ex) {
            log.info("Connection to server at " + host + ":" + port + " - FAILD");
            log.error("Error: ", ex);
            return false;
        }

        return true;
    }

    /**
     * disconnect the FTP connection
     */
    @Override
    public void Close() {
        // Open must have run first, because connection is null before then.
        log.info("Disconnecting from server " + connection.getAddress());
        connection.disconnect();
        log.info("Disconnected from server.");
    }

    /**
     * download the file with the input filename from the current remote
     * directory to the current local directory. Keep the name of the file the
     * same, i.e., local/fileone.txt remote/fileone.txt.
     *
     * @param filename
     * @return the file that was downloaded
     */
    @Override
    public File DownloadFile(String filename) {
        try {
            log.info("Downloading file " + this.GetRemoteDirectory() + "/" + filename + " to " + this.GetLocalDirectory());

            // Source and target share the file name. The target is the local directory plus that
            // name, for example "/" and "a.txt" give "/a.txt" locally.
            FTPFile ftpFileFrom = new FTPFile(GetRemoteDirectory(), filename);
            FTPFile ftpFileTo = new FTPFile(GetLocalDirectory(), filename);
            connection.downloadFile(ftpFileFrom, ftpFileTo);

            log.info("Downloaded file " + this.GetRemoteDirectory() + "/" + filename + " to " + this.GetLocalDirectory());

            return ftpFileTo.getFile();
        } catch (IOException ex) {
            log.error("Error: ", ex);
        } catch (FtpWorkflowException ex) {
            log.error("Error: ", ex);
        } catch (FtpIOException ex) {
            log.error("Error: ", ex);
        }
        // Every failure ends here with null, so callers must check for null.
        return null;
    }

    /**
     * upload the file This method keeps the name of the file the same, i.e.,
     * local/thename.txt remote/thename.txt
     *
     * @param file
     * @return if the file was uploaded
     */
    @Override
    public boolean UploadFile(File file) {
        try {
            log.info("Uploading file" + file.getPath() + " to " + this.GetRemoteDirectory());
            // Only the local file's name is kept. The remote target is the current remote
            // directory plus that name, whatever local folder the file came from.
            FTPFile ftpFileTo = new FTPFile(GetRemoteDirectory(), file.getName());
            FTPFile ftpFileFrom = new FTPFile(file);
            connection.uploadFile(ftpFileFrom, ftpFileTo);

            log.info("Uploaded file" + file.getPath() + " to " + this.GetRemoteDirectory());
            return true;
        } catch (IOException ex) {
            log.error("Error: ", ex);
        } catch (FtpWorkflowException ex) {
            log.error("Error: ", ex);
        } catch (FtpIOException ex) {
            log.error("Error: ", ex);
        }
        return false;
    }

    @Override
    public boolean MoveFile(String src, String dist) {
        try {
            File file = new File(src);
            // The source path is split into parent and name, dist is taken as a target directory,
            // and the name is kept. For example, src "/in/a.txt" with dist "/done" moves the file
            // to "/done/a.txt".
            FTPFile ftpFileFrom = new FTPFile(file.getParent(), file.getName());
            FTPFile ftpFileTo = new FTPFile(dist, file.getName());
            log.info("Moving file " + ftpFileFrom.getFile().getPath() + " to " + ftpFileTo.getFile().getPath());
            connection.moveFile(ftpFileFrom, ftpFileTo);
            log.info("Moved file " + ftpFileFrom.getPath() + " to " + ftpFileTo.getPath());
            return true;
        } catch (IOException ex) {
            log.error("Error: ", ex);
        } catch (FtpWorkflowException ex) {
            log.error("Error: ", ex);
        } catch (FtpIOException ex) {
            log.error("Error: ", ex);
        }
        return false;
    }

    /**
     * deletes a file on *only* the remote server
     *
     * @param filename
     */
    @Override
    public boolean DeleteFileOnRemote(String filename) {

        try {
            log.info("Deleting file" + filename + ".");
            // The name is resolved against the current remote working directory.
            FTPFile ftpFile = new FTPFile(GetRemoteDirectory(), filename);
            connection.deleteFile(ftpFile);
            log.info("Deleted file" + filename + ".");
            return true;
        } catch (IOException ex) {
            log.error("Error: ", ex);
        } catch (FtpWorkflowException ex) {
            log.error("Error: ", ex);
        } catch (FtpIOException ex) {
            log.error("Error: ", ex);
        }

        return false;

    }

    /**
     * return a list of file names in the given remote directory
     *
     * @param path
     * @return
     */
    @Override
    public ArrayList<String> GetRemotListingAtPath(String path) {
        ArrayList<String> files = new ArrayList<String>();
        // Listing changes the server's working directory, so the current one is saved here to be
        // put back afterwards.
        String currentremotePath = GetRemoteDirectory();
        try {

            connection.changeDirectory(path);
            ArrayList<FTPFile> ftpFiles = new ArrayList<FTPFile>(connection.getDirectoryListing());
            for (int i = 0; i < ftpFiles.size(); i++) {
                FTPFile ftpFile = ftpFiles.get(i);
                files.add(ftpFile.getName());
            }
            SetRemoteDirectory(currentremotePath);

        } catch (IOException ex) {
            log.error("Error: ", ex);
        } catch (FtpWorkflowException ex) {
            log.error("Error: ", ex);
        } catch (FtpIOException ex) {
            log.error("Error: ", ex);
        }
        // This runs on both the success and the failure path, so a failed change or listing still
        // returns to the saved directory. On success it repeats the change made above.
        SetRemoteDirectory(currentremotePath);
        return files;
    }

    /**
     * return a list of file names in the given remote directory that are
     * *files* only, not the directories
     *
     * @param path
     * @return
     */
    @Override
    public ArrayList<String> GetRemoteListingAtPathFilesOnly(String path) {
        ArrayList<String> files = new ArrayList<String>();
        String currentremotePath = GetRemoteDirectory();

        try {
            connection.changeDirectory(path);
            ArrayList<FTPFile> ftpFiles = new ArrayList<FTPFile>(connection.getDirectoryListing());
            for (int i = 0; i < ftpFiles.size(); i++) {
                FTPFile ftpFile = ftpFiles.get(i);
                // Same save, change, list and restore pattern as GetRemotListingAtPath, keeping
                // only entries that are not directories.
                if (!ftpFile.isDirectory()) {
                    files.add(ftpFile.getName());
                }
            }
            SetRemoteDirectory(currentremotePath);

        } catch (IOException ex) {
            log.error("Error: ", ex);
        } catch (FtpWorkflowException ex) {
            log.error("Error: ", ex);
        } catch (FtpIOException ex) {
            log.error("Error: ", ex);
        }
        SetRemoteDirectory(currentremotePath);
        return files;
    }

    /**
     * return a list of directory names in the given remote directory
     *
     * @param path
     * @return
     */
    @Override
    public ArrayList<String> GetRemoteListingAtPathDirectoryOnly(String path) {
        ArrayList<String> files = new ArrayList<String>();
        String currentremotePath = GetRemoteDirectory();
        try {
            connection.changeDirectory(path);
            ArrayList<FTPFile> ftpFiles = new ArrayList<FTPFile>(connection.getDirectoryListing());
            for (int i = 0; i < ftpFiles.size(); i++) {
                FTPFile ftpFile = ftpFiles.get(i);
                if (ftpFile.isDirectory()) {
                    files.add(ftpFile.getName());
                }
            }
            SetRemoteDirectory(currentremotePath);

        } catch (IOException ex) {
            log.error("Error: ", ex);
        } catch (FtpWorkflowException ex) {
            log.error("Error: ", ex);
        } catch (FtpIOException ex) {
            log.error("Error: ", ex);
        }
        SetRemoteDirectory(currentremotePath);
        return files;
    }

    /**
     * return a list of file names in the current remote directory
     *
     * @return
     */
    @Override
    public ArrayList<String> GetCurrentRemotListing() {

        // This passes the absolute current directory, so the listing changes into the directory it
        // is already in and then back.
        return this.GetRemotListingAtPath(GetRemoteDirectory());

    }

    /**
     * return a list of file names in the current remote directory that are
     * *files* only, not the directories
     *
     * @return
     */
    @Override
    public ArrayList<String> GetCurrentRemotListingFilesOnly() {
        return this.GetRemoteListingAtPathFilesOnly(GetRemoteDirectory());
    }

    /**
     * return a list of directory names in the current remote directory
     *
     * @return
     */
    @Override
    public ArrayList<String> GetCurrentRemotListingDirectoryOnly() {
        return this.GetRemoteListingAtPathDirectoryOnly(GetRemoteDirectory());
    }

    /**
     * @return the current path of the remote directory
     */
    @Override
    public String GetRemoteDirectory() {
        try {
            // Any failure yields an empty string, never null.
            return connection.getWorkDirectory();
        } catch (IOException ex) {
            log.error("Error: ", ex);
        } catch (UnkownReplyStateException ex) {
            log.error("Error: ", ex);
        } catch (FtpWorkflowException ex) {
            log.error("Error: ", ex);
        } catch (FtpIOException ex) {
            log.error("Error: ", ex);
        }
        return "";
    }

    /**
     * Changes the working remote directory to the given path
     *
     * @param path
     * @return the new remote directory
     */
    @Override
    public String SetRemoteDirectory(String path) {
        log.info("Setting Remote Directory:" + path);
        try {
            // A failed change is only logged. The returned path shows where the connection really
            // is, so callers compare it with path to detect failure.
            connection.changeDirectory(path);
        } catch (IOException ex) {
            log.error("Error: ", ex);
        } catch (FtpWorkflowException ex) {
            log.error("Error: ", ex);
        } catch (FtpIOException ex) {
            log.error("Error: ", ex);
        }
        return GetRemoteDirectory();
    }

    /**
     * @return the current path of the local directory
     */
    @Override
    public String GetLocalDirectory() {

        return localDirectory;

    }

    /**
     * Changes the working local directory to the given path
     *
     * @param path
     * @return the new local directory
     */
    @Override
    public String SetLocalDirectory(String path) {
        log.info("Setting Local Directory:" + path);
        // The path is not checked here. A missing directory shows up only when a download fails.
        this.localDirectory = path;
        return GetLocalDirectory();
    }
}
