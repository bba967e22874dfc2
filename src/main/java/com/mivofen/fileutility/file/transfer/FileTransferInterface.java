package com.mivofen.fileutility.file.transfer;

import java.io.File;
import java.util.ArrayList;

/**
 * The interface used for moving files to and from a remote server.
 */
public interface FileTransferInterface {

    /**
     * opens a connection to the FTP map.
     *
     * @param username
     * @param password
     * @param host
     * @param port
     * @return true if login was successful, else false
     */
    public boolean Open(String username, String password, String host, int port);

    /**
     * disconnect the FTP connection
     */
    public void Close();

    /**
     * download the file with the input filename from the current remote
     * directory to the current local directory. Keep the name of the file the
     * same, i.e., local/fileone.txt remote/fileone.txt.
     *
     * @param filename
     * @return the file that was downloaded
     */
    public File DownloadFile(String filename);

    /**
     * upload the file This method keeps the name of the file the same, i.e.,
     * local/thename.txt remote/thename.txt
     *
     * @param file
     * @return if the file was uploaded
     */
    public boolean UploadFile(File file);

    /**
     * rename a file on the remote server. Note that the *path* to the files can
     * be specified in the src and dist parameters.
     *
     * @param src
     * @param dist
     * @return if the file was moved
     */
    public boolean MoveFile(String src, String dist);

    /**
     * deletes a file on *only* the remote server
     *
     * @param filename
     * @return
     */
    public boolean DeleteFileOnRemote(String filename);

    /**
     * return a list of file names in the given remote directory
     *
     * @param path
     * @return
     */
    public ArrayList<String> GetRemotListingAtPath(String path);

    /**
     * return a list of file names in the given remote directory that are
     * *files* only, not the directories
     *
     * @param path
     * @return
     */
    public ArrayList<String> GetRemoteListingAtPathFilesOnly(String path);

    /**
     * return a list of directory names in the given remote directory
     *
     * @param path
     * @return
     */
    public ArrayList<String> GetRemoteListingAtPathDirectoryOnly(String path);

    /**
     * return a list of file names in the current remote directory
     *
     * @return
     */
    public ArrayList<String> GetCurrentRemotListing();

    /**
     * return a list of file names in the current remote directory that are
     * *files* only, not the directories
     *
     * @return
     */
    public ArrayList<String> GetCurrentRemotListingFilesOnly();

    /**
     * return a list of directory names in the current remote directory
     *
     * @return
     */
    public ArrayList<String> GetCurrentRemotListingDirectoryOnly();

    /**
     * @return the current path of the remote directory
     */
    public String GetRemoteDirectory();

    /**
     * Changes the working remote directory to the given path
     *
     * @param path
     * @return the new remote directory
     */
    public String SetRemoteDirectory(String path);

    /**
     * @return the current path of the local directory
     */
    public String GetLocalDirectory();

    /**
     * Changes the working local directory to the given path
     *
     * @param path
     * @return the new local directory
     */
    public String SetLocalDirectory(String path);
}
