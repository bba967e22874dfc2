package com.mivofen.fileutility.file.transfer;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import java.io.File;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An SFTP implementation of the <code>FileTransferInterface</code>.
 */
public class SFTP implements FileTransferInterface {

    private JSch jsch = null;
    private Session session = null;
    private Channel channel = null;
    private ChannelSftp channelSftp = null;
    private static final Logger log = LoggerFactory.getLogger(SFTP.class.getName());
    private String privateKey = null;
    private String passphrase = null;
    /**
     * The value goes to JSch unchanged. "yes" refuses hosts missing from known_hosts.
     */
    private String StrictHostKeyChecking = "yes";

    public void SetStrictHostKeyChecking(String StrictHostKeyChecking) {
        this.StrictHostKeyChecking = StrictHostKeyChecking;
    }

    public SFTP() {
    }

    public SFTP(String privateKey) {
        this.privateKey = privateKey;
    }

    public SFTP(String privateKey, String passphrase) {
        this.privateKey = privateKey;
        this.passphrase = passphrase;
    }

    /**
     * opens a connection to the SFTP site.
     *
     * @param username
     * @param password
     * @param host
     * @param port
     * @return true if login was successful, else false
     */
    @Override
    public boolean Open(String username, String password, String host, int port) {
        boolean isConnected = false;
        try {
            log.info("Connecting to server at " + host + ":" + port);
            log.info("Connecting to server as " + username);
            jsch = new JSch();

            // known_hosts is read only if the file exists. Under strict checking, any host not
            // listed there is rejected when the session connects.
            File knownHosts = new File(System.getProperty("user.home"), ".ssh" + File.separator + "known_hosts");
            if (knownHosts.isFile()) {
                jsch.setKnownHosts(knownHosts.getPath());
            }

            // A passphrase that is empty or only whitespace counts as none, and the key is added
            // without one.
            if (privateKey != null && !privateKey.trim().isEmpty()) {
                if (passphrase != null && !passphrase.trim().isEmpty()) {
                    jsch.addIdentity(privateKey, passphrase);
                } else {
                    jsch.addIdentity(privateKey);
                }
            }

            session = jsch.getSession(username, host, port);
            log.info("Strict Host Key Checking: " + StrictHostKeyChecking);
            session.setConfig("StrictHostKeyChecking", StrictHostKeyChecking);

            // The password is used only when no key is configured. With a key, the password
            // argument is ignored.
            if (privateKey == null || privateKey.trim().isEmpty()) {
                session.setPassword(password);
            }

            log.info("Establishing SSH Session..");
            // A failed connect throws JSchException, which the catch turns into false.
            session.connect();
            if (session.isConnected()) {
                log.info("SSH Session established.");
                isConnected = session.isConnected();

            } else {
                log.info("SSH Session was unable to be established.");
                isConnected = false;
            }

            log.info("Establishing SSH channel..");
            // The channel is opened even when isConnected was set false above. The channel's own
            // state then decides the result.
            channel = session.openChannel("sftp");
            channel.connect();
            if (channel.isConnected()) {
                log.info("SSH channel established.");
                isConnected = channel.isConnected();

            } else {
                log.info("SSH channel was unable to be established.");
                isConnected = false;
            }

            if (isConnected) {
                log.info("Connected to server at " + host + ":" + port);
                // channelSftp is set only on success, so every file method except Close needs a
                // successful Open first.
                channelSftp = (ChannelSftp) channel;
            }

        } catch (JSchException e) {
            log.info("Connection to server at " + host + ":" + port + " - FAILD");
            log.error("Error: ", e);
            isConnected = false;
        }

        return isConnected;
    }

    /**
     * disconnect the SFTP session
     */
    @Override
    public void Close() {
        // Before any Open, session is null and there is nothing to close. session can also be set
        // when a later step of Open failed.
        if (session == null) {
            return;
        }
        log.info("Disconnecting SSH Channel from " + session.getHost() + ":" + session.getPort());
        if (channel != null) {
            channel.disconnect();
        }
        log.info("Disconnecting SSH Session  from " + session.getHost() + ":" + session.getPort());
        session.disconnect();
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

        log.info("Downloading file " + this.GetRemoteDirectory() + "/" + filename + " to " + this.GetLocalDirectory());
        File file = null;
        try {
            // Getting into a local directory keeps the remote name. The returned File is rebuilt
            // from the same directory and name, for example remote "/in/a.txt" with local "/tmp"
            // gives "/tmp/a.txt". On failure the result is null.
            channelSftp.get(this.GetRemoteDirectory() + "/" + filename, this.GetLocalDirectory());
            log.info("Downloaded file " + this.GetRemoteDirectory() + "/" + filename + " to " + this.GetLocalDirectory());
            file = new File(this.GetLocalDirectory() + "/" + filename);
        } catch (SftpException ex) {
            log.error("Error: ", ex);
        }

        return file;
    }

    /**
     * download the file whose name is appended directly to the current remote
     * directory path, into the current local directory.
     *
     * @param filename
     * @return
     */
    public File DownloadFileByName(String filename) {
        // No separator is inserted, so the name must carry its own leading "/". For example, "/in"
        // with "/a.txt" gives "/in/a.txt".
        log.info("Downloading file " + this.GetRemoteDirectory() + filename + " to " + this.GetLocalDirectory());
        File file = null;
        try {
            channelSftp.get(this.GetRemoteDirectory() + filename, this.GetLocalDirectory());
            log.info("Downloaded file " + this.GetRemoteDirectory() + filename + " to " + this.GetLocalDirectory());
            file = new File(this.GetLocalDirectory() + "/" + filename);
        } catch (SftpException ex) {
            log.error("Error: ", ex);
        }
        return file;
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
            // The name is passed unchanged, so a relative name resolves against the remote working
            // directory.
            channelSftp.rm(filename);
            log.info("Deleted file" + filename + ".");
            return true;
        } catch (SftpException ex) {
            log.error("Error: ", ex);
            return false;
        }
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
        log.info("Uploading file" + file.getPath() + " to " + this.GetRemoteDirectory());
        try {
            // Putting into a remote directory keeps the local file's name.
            channelSftp.put(file.getPath(), this.GetRemoteDirectory());
            log.info("Uploaded file" + file.getPath() + " to " + this.GetRemoteDirectory());
            return true;

        } catch (SftpException ex) {
            log.error("Error: ", ex);
            return false;
        }
    }

    /**
     * rename a file on the remote server. Note that the *path* to the files can
     * be specified in the src and dist parameters.
     *
     * @param src
     * @param dist
     * @return if the file was moved
     */
    @Override
    public boolean MoveFile(String src, String dist) {
        try {
            log.info("Moving file" + src + " to " + dist);
            // Unlike FTPIS, dist is the full new path, not a directory, for example
            // rename("/in/a.txt", "/done/a.txt").
            channelSftp.rename(src, dist);
            log.info("Moved file" + src + " to " + dist);
            return true;

        } catch (SftpException ex) {
            log.error("Error: ", ex);
            return false;
        }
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
        try {
            // The listing may contain the "." and ".." entries the server returns, and the
            // directory-only variant then includes them as directories.
            java.util.Vector<ChannelSftp.LsEntry> vct = channelSftp.ls(path);
            for (int i = 0; i < vct.size(); i++) {
                ChannelSftp.LsEntry lsEntry = vct.get(i);
                files.add(lsEntry.getFilename());
            }
        } catch (SftpException ex) {
            log.error("Error: ", ex);
        }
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
        try {
            java.util.Vector<ChannelSftp.LsEntry> vct = channelSftp.ls(path);
            for (int i = 0; i < vct.size(); i++) {
                ChannelSftp.LsEntry lsEntry = vct.get(i);
                if (!lsEntry.getAttrs().isDir()) {

                    files.add(lsEntry.getFilename());
                }
            }
        } catch (SftpException ex) {
            log.error("Error: ", ex);
        }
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
        try {
            java.util.Vector<ChannelSftp.LsEntry> vct = channelSftp.ls(path);
            for (int i = 0; i < vct.size(); i++) {
                ChannelSftp.LsEntry lsEntry = vct.get(i);
                if (lsEntry.getAttrs().isDir()) {
                    files.add(lsEntry.getFilename());
                }
            }
        } catch (SftpException ex) {
            log.error("Error: ", ex);
        }
        return files;
    }

    /**
     * return a list of file names in the current remote directory
     *
     * @return
     */
    @Override
    public ArrayList<String> GetCurrentRemotListing() {
        // "." lists the working directory without changing it, unlike FTPIS, which changes
        // directory and back.
        return this.GetRemotListingAtPath(".");
    }

    /**
     * return a list of file names in the current remote directory that are
     * *files* only, not the directories
     *
     * @return
     */
    @Override
    public ArrayList<String> GetCurrentRemotListingFilesOnly() {
        return this.GetRemoteListingAtPathFilesOnly(".");
    }

    /**
     * return a list of directory names in the current remote directory
     *
     * @return
     */
    @Override
    public ArrayList<String> GetCurrentRemotListingDirectoryOnly() {
        return this.GetRemoteListingAtPathDirectoryOnly(".");
    }

    /**
     * @return the current path of the remote directory
     */
    @Override
    public String GetRemoteDirectory() {
        try {
            // Any failure yields an empty string, so a download path then starts with "/", for
            // example "" + "/" + "a.txt" gives "/a.txt".
            return channelSftp.pwd();
        } catch (SftpException ex) {
            log.error("Error: ", ex);
            return "";
        }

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
            // A failed change is only logged. Callers compare the returned path with the requested
            // one to detect failure.
            channelSftp.cd(path);

        } catch (SftpException ex) {
            log.error("Error: ", ex);

        }

        return GetRemoteDirectory();

    }

    /**
     * @return the current path of the local directory
     */
    @Override
    public String GetLocalDirectory() {

        // The local directory is held by the channel, so this needs an opened channel.
        return this.channelSftp.lpwd();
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
        try {
            // A failed change is logged and leaves the previous local directory in place.
            channelSftp.lcd(path);
        } catch (SftpException ex) {
            log.error("Error: ", ex);
        }
        return GetLocalDirectory();
    }

}
