/*
 * Implements FileTransferInterface over FTP with explicit TLS (FTPES) through the ftp4j FTPClient.
 * Open must come first: it builds the client that every other method uses, and Close disconnects
 * it. Remote paths follow the server's current directory, which GetRemoteDirectory reads and
 * SetRemoteDirectory changes. The local directory is a plain field used only to build download
 * targets. Each method catches the checked ftp4j and I/O exceptions, logs them and reports failure
 * through its return value (false, null, an empty string or an empty list) rather than throwing.
 */
package com.mivofen.fileutility.file.transfer;

import it.sauronsoftware.ftp4j.FTPAbortedException;
import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPDataTransferException;
import it.sauronsoftware.ftp4j.FTPException;
import it.sauronsoftware.ftp4j.FTPFile;
import it.sauronsoftware.ftp4j.FTPIllegalReplyException;
import it.sauronsoftware.ftp4j.FTPListParseException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FTPES implements FileTransferInterface{
    private static final Logger log = LoggerFactory.getLogger(FTPES.class.getName()); 
    
    /**
     * Null until Open runs; each Open replaces it with a new client.
     */
    private FTPClient client;
    /**
     * Held only in memory; never checked against the local file system.
     */
    private String localDirectory = "/";
    
    @Override
    public boolean Open(String username, String password,String host, int port)  {
        boolean isConnected = false;
        try{
            client = new FTPClient();
            // Set before connect so that the connection is set up in explicit-TLS mode.
            client.setSecurity(FTPClient.SECURITY_FTPES);
            
            log.info("Connecting to server at "+host+":"+port);
            client.connect(host, port);
            
            log.info("Connecting to Server as "+username);
            client.login(username,password);
            
            // Success is read from isConnected after login; a login failure raised as an exception
            // skips this and leaves the flag false.
            if (client.isConnected()){
                log.info("Connected to Server.");
                isConnected = true;
            }else{
                log.info("Could not Connect to Server to "+host+":"+port);
            }
            
        }catch (FTPException ex) {
                log.error("Error: ", ex);
        }catch (IllegalStateException ex) {
            log.error("Error: ", ex);
        } catch (IOException ex) {
            log.error("Error: ", ex);
        } catch (FTPIllegalReplyException ex) {
            log.error("Error: ", ex);
        }
        return isConnected;
    }
    
    @Override
    public void Close(){ 

        // disconnect(true) sends QUIT before closing; the closing log line is written even when
        // disconnect throws.
        log.info("Disconnecting from Server "+client.getHost()+":"+client.getPort());
        try {
            client.disconnect(true);
        } catch (IllegalStateException ex) {
            log.error("Error: ", ex);
        } catch (IOException ex) {
            ex.printStackTrace();
            log.error("Error: ", ex);
        } catch (FTPIllegalReplyException ex) {
            log.error("Error: ", ex);
        } catch (FTPException ex) {
            log.error("Error: ", ex);
        }
        log.info("Disconnected from server.");
        
    }
     
    @Override
    public File DownloadFile(String filename)  {
        File file = null;
        try {
            // Target is the local directory plus "/" plus the name: "/tmp" and "a.xml" give
            // "/tmp/a.xml", while the default "/" gives "//a.xml". The remote name resolves
            // against the server's current directory.
            file = new File(GetLocalDirectory()+"/"+filename);
            log.info("Downloading file"+filename+" to "+file.getPath());
            client.download(filename, file);
            log.info("Downloaded file"+filename+" to "+file.getPath());
            return file;
        } catch (IllegalStateException ex) {
            log.error("Error: ", ex);
        } catch (IOException ex) {
            log.error("Error: ", ex);
        } catch (FTPIllegalReplyException ex) {
            log.error("Error: ", ex);
        } catch (FTPException ex) {
            log.error("Error: ", ex);
        } catch (FTPDataTransferException ex) {
            log.error("Error: ", ex);
        } catch (FTPAbortedException ex) {
            log.error("Error: ", ex);
        }
        // Reached only after an exception was caught and logged.
        return null;
    }
    
    @Override
    public boolean UploadFile(File file) {
        try {
            log.info("Uploading file"+file.getPath()+" to "+GetRemoteDirectory());
            // The file goes into the server's current directory under its own name, so call
            // SetRemoteDirectory first to pick the destination.
            client.upload(file);
            log.info("Uploaded file"+file.getPath()+" to "+GetRemoteDirectory());
            return true;
        } catch (IllegalStateException ex) {
            log.error("Error: ", ex);
        } catch (IOException ex) {
            log.error("Error: ", ex);
        } catch (FTPIllegalReplyException ex) {
            log.error("Error: ", ex);
        } catch (FTPException ex) {
            log.error("Error: ", ex);
        } catch (FTPDataTransferException ex) {
            log.error("Error: ", ex);
        } catch (FTPAbortedException ex) {
            log.error("Error: ", ex);
        } 
        return false;
    }
    
    @Override
    public boolean MoveFile(String src, String dist) {
        try {
            log.info("Moving file "+src+" to "+dist);
            // Only the source is prefixed with the current remote directory; dist is sent as
            // given. With current directory "/in", src "a.xml" and dist "/done/a.xml", this
            // renames "/in/a.xml" to "/done/a.xml". A relative dist resolves against the server's
            // current directory.
            client.rename(GetRemoteDirectory()+"/"+src, dist);
            log.info("Moved file "+src+" to "+dist);
            return true;
        } catch (IllegalStateException ex) {
            log.error("Error: ", ex);
        } catch (IOException ex) {
            log.error("Error: ", ex);
        } catch (FTPIllegalReplyException ex) {
            log.error("Error: ", ex);
        } catch (FTPException ex) {
            log.error("Error: ", ex);
        }
        return false;
    }
    
    @Override
    public boolean DeleteFileOnRemote(String filename){
        try{
            log.info("Deleting file"+filename+".");
            // The name resolves against the server's current directory unless it is absolute.
            client.deleteFile(filename);
            log.info("Deleted file"+filename+".");
            return true;
        }catch (IOException ex) {
            log.error("Error: ", ex);
        } catch (FTPIllegalReplyException ex) {
            log.error("Error: ", ex);
        } catch (FTPException ex) {
            log.error("Error: ", ex);
        }
        return false;
    }
    
    @Override
    public ArrayList<String> GetRemotListingAtPath(String path){
        ArrayList<String> files = new ArrayList<String>();
        String currentremotePath = GetRemoteDirectory();
        try {   
            client.changeDirectory(path);
            ArrayList<FTPFile> ftpFiles = new ArrayList<FTPFile>(Arrays.asList(client.list()));
            for (int i = 0;i < ftpFiles.size(); i++){
                FTPFile ftpFile = ftpFiles.get(i);
                files.add(ftpFile.getName());
            }
        } catch (IllegalStateException ex) {
            log.error("Error: ", ex);
        } catch (IOException ex) {
            log.error("Error: ", ex);
        } catch (FTPIllegalReplyException ex) {
            log.error("Error: ", ex);
        } catch (FTPException ex) {
            log.error("Error: ", ex);
        } catch (FTPDataTransferException ex) {
            log.error("Error: ", ex);
        } catch (FTPAbortedException ex) {
            log.error("Error: ", ex);
        } catch (FTPListParseException ex) {
            log.error("Error: ", ex);
        }
        // Runs after the catch blocks, so the earlier directory is restored even when the change
        // or the listing failed.
        SetRemoteDirectory(currentremotePath);
        
        return files;
    }
    
    @Override
    public ArrayList<String> GetRemoteListingAtPathFilesOnly(String path) {
        ArrayList<String> files = new ArrayList<String>();
        String currentremotePath = GetRemoteDirectory();
        try {   
            client.changeDirectory(path);
            ArrayList<FTPFile> ftpFiles = new ArrayList<FTPFile>(Arrays.asList(client.list()));
            for (int i = 0; i < ftpFiles.size(); i++){
                FTPFile ftpFile = ftpFiles.get(i);
                // Keeps plain files only; directories and links are dropped.
                if (ftpFile.getType() == FTPFile.TYPE_FILE){
                    files.add(ftpFile.getName());
                }
                
            }
        } catch (IllegalStateException ex) {
            log.error("Error: ", ex);
        } catch (IOException ex) {
            log.error("Error: ", ex);
        } catch (FTPIllegalReplyException ex) {
            log.error("Error: ", ex);
        } catch (FTPException ex) {
            log.error("Error: ", ex);
        } catch (FTPDataTransferException ex) {
            log.error("Error: ", ex);
        } catch (FTPAbortedException ex) {
            log.error("Error: ", ex);
        } catch (FTPListParseException ex) {
            log.error("Error: ", ex);
        }
        // Same restore as in GetRemotListingAtPath, on success or failure.
        SetRemoteDirectory(currentremotePath);
        
        return files;
    }
    
    @Override
    public ArrayList<String> GetRemoteListingAtPathDirectoryOnly(String path) {
        ArrayList<String> files = new ArrayList<String>();
        String currentremotePath = GetRemoteDirectory();
        try {   
            client.changeDirectory(path);
            ArrayList<FTPFile> ftpFiles = new ArrayList<FTPFile>(Arrays.asList(client.list()));
            for (int i = 0; i < ftpFiles.size(); i++){
                FTPFile ftpFile = ftpFiles.get(i);
                // Keeps directories only; plain files and links are dropped.
                if (ftpFile.getType() == FTPFile.TYPE_DIRECTORY){
                    files.add(ftpFile.getName());
                }
                
            }
        } catch (IllegalStateException ex) {
            log.error("Error: ", ex);
        } catch (IOException ex) {
            log.error("Error: ", ex);
        } catch (FTPIllegalReplyException ex) {
            log.error("Error: ", ex);
        } catch (FTPException ex) {
            log.error("Error: ", ex);
        } catch (FTPDataTransferException ex) {
            log.error("Error: ", ex);
        } catch (FTPAbortedException ex) {
            log.error("Error: ", ex);
        } catch (FTPListParseException ex) {
            log.error("Error: ", ex);
        }
        // Same restore as in GetRemotListingAtPath, on success or failure.
        SetRemoteDirectory(currentremotePath);
        
        return files;
    }
    
    @Override
    public ArrayList<String> GetCurrentRemotListing(){
        // Passing the current directory makes the change and restore a no-op round trip;
        // SetRemoteDirectory sees the same path and only logs.
        return GetRemotListingAtPath(GetRemoteDirectory());
    }
    
    @Override
    public ArrayList<String> GetCurrentRemotListingFilesOnly(){
        return GetRemoteListingAtPathFilesOnly(GetRemoteDirectory());
    }
    
    @Override
    public ArrayList<String> GetCurrentRemotListingDirectoryOnly(){
        return GetRemoteListingAtPathDirectoryOnly(GetRemoteDirectory());
    }
    
    @Override
    public String GetRemoteDirectory() {
        try {
            return client.currentDirectory();
        } catch (IllegalStateException ex) {
            log.error("Error: ", ex);
        } catch (IOException ex) {
            log.error("Error: ", ex);
        } catch (FTPIllegalReplyException ex) {
            log.error("Error: ", ex);
        } catch (FTPException ex) {
            log.error("Error: ", ex);
        }
        return "";
    }
    
    @Override
    public String SetRemoteDirectory(String path) {
        // Compares against the server's reported directory first so an unchanged path sends no
        // change command. A relative path such as "sub" never equals the absolute current
        // directory, so it is always sent. The result is re-read from the server, so after a
        // failed change it is the old directory, and callers can compare it with what they asked
        // for.
        if (path.equals(GetRemoteDirectory())){
            log.info("Same remote directory change requested.");
            return GetRemoteDirectory();
        }else{
            try {
                log.info("Setting Remote Directory:"+path);
                client.changeDirectory(path);
            } catch (IllegalStateException ex) {
                log.error("Error: ", ex);
            } catch (IOException ex) {
                log.error("Error: ", ex);
                ex.printStackTrace();
            } catch (FTPIllegalReplyException ex) {
                log.error("Error: ", ex);
            } catch (FTPException ex) {
                log.error("Error: ", ex);
            }
            return GetRemoteDirectory();
        }
    }
    
    @Override
    public String GetLocalDirectory() {
        return localDirectory;
    }
    
    @Override
    public String SetLocalDirectory(String path) {
        log.info("Setting Local Directory:"+path);
        this.localDirectory = path;
        return GetLocalDirectory();
    }
}
