/*
 * Moves files to and from a remote host over SFTP using JSch. Open builds one SSH session and one
 * sftp channel and keeps them in fields, and every transfer, listing and directory method then
 * works through that channel. Open must succeed before any other method is called, because
 * channelSftp stays null until then; Close disconnects both. The remote and local working
 * directories live in the channel, so DownloadFile, UploadFile and the "." listings act on
 * whatever SetRemoteDirectory and SetLocalDirectory last set. SFTP and SSH errors are logged and
 * turned into false, null, an empty string or an empty list instead of being thrown.
 */
package com.mivofen.fileutility.file.transfer;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.ChannelSftp.LsEntry;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This client does not check host keys.
 * It always accepts the server's fingerprint.
 * 
 */
@Deprecated
public class SecureFTP implements FileTransferInterface {
	/**
	 * Connection state built by Open and shared by every other method. channelSftp is the same
	 * object as channel, cast only after the connection checks pass.
	 */
	private JSch jsch = null;
	private Session session = null;
	private Channel channel = null;
	private ChannelSftp channelSftp = null;
	
	/**
	 * Optional key file path and its passphrase. Open treats a null or whitespace-only value as
	 * absent.
	 */
	private String privateKey = null;
	private String passphrase = null;
	
	
	private static final Logger log = LoggerFactory.getLogger (SFTP.class.getName());		
	
	public SecureFTP(){};
	public SecureFTP(String privateKey)
	{
		this.privateKey = privateKey;
	}
	
	public SecureFTP(String privateKey, String passphrase)
	{
		this.privateKey = privateKey;
		this.passphrase = passphrase;
	}

    @Override
	public boolean Open(String username, String password, String host, int port)
	{
		boolean isConnected = false;
		try
		{
			 
			 log.info ("Connecting to server at " + host + ":" + port);
		     log.info ("Connecting to server as " + username);
			 
			jsch = new JSch();
			
			// A key identity is added only for a non-blank key path, and the passphrase form only
			// when the passphrase is also non-blank. A password can still be set below as well.
			if ( this.privateKey != null && this.privateKey.trim().isEmpty() == false)
			{
				if ( this.passphrase != null && this.passphrase.trim().isEmpty() == false)
				{
					jsch.addIdentity(this.privateKey, this.passphrase);
				}
				else
				{
					jsch.addIdentity(this.privateKey);
				}
			}
		     
			 session = jsch.getSession(username, host, port);
			 session.setConfig("StrictHostKeyChecking", "no");
			 
			 // A blank password is not set, so the login then depends on the key identity.
			 if ( password != null && password.trim().isEmpty() == false)
			 {
				 session.setPassword(password);
			 }
			
			 log.info ("Establishing SSH Session..");
			 session.connect();
			 if ( session.isConnected() )
			 {
			 	 log.info ("SSH Session established.");
			 	 isConnected = session.isConnected();
			 }
			 else
			 {
			 	 log.info ("SSH Session was unable to be established.");
			 	 isConnected = false;
			 }
			
			
			 // isConnected is reassigned here, so the value Open returns comes from the channel
			 // check, not the session check.
			 log.info ("Establishing SSH channel..");
			 channel = session.openChannel("sftp");
			 channel.connect();
			 if ( channel.isConnected() )
			 {
			 	 log.info ("SSH channel established.");
			 	 isConnected = channel.isConnected();
			 }
			 else
			 {
			 	 log.info ("SSH channel was unable to be established.");
			 	 isConnected = false;
			 }
			 
			 if ( isConnected)
			 {
				 log.info ("Connected to server at " + host + ":" + port);
				 // channelSftp is set only on success and otherwise keeps its old value, which is
				 // null on a fresh instance.
				 channelSftp = (ChannelSftp) channel;
			 }
		}
		catch (JSchException e)
		{
			    log.info ("Connection to server at " + host + ":" + port + " - FAILD");
				log.error("Error: ", e);
				isConnected = false;
		}
		
		 return isConnected;
	}
	
    @Override
	public void Close() {
		
	   // With no session there is nothing to disconnect.
	   if ( session == null )
	   {
		   return;
	   }
	   log.info ("Disconnecting SSH Channel from " + session.getHost() + ":" + session.getPort());
	   if ( channel != null )
	   {
		   channel.disconnect();
	   }
	   log.info ("Disconnecting SSH Session  from " + session.getHost() + ":" + session.getPort());
	   session.disconnect();
	  
	   log.info ("Disconnected from server.");
	   
	}
	
    @Override
	public File DownloadFile(String filename) {
	    log.info ("Downloading file " + GetRemoteDirectory() + "/"+ filename +" to "+ GetLocalDirectory());
		
		File file = null;
		try { 
			// Example: with remote directory /in, filename a.txt and local directory /tmp, this
			// fetches /in/a.txt into /tmp and returns File /tmp/a.txt. On an SftpException the
			// method returns null instead.
			channelSftp.get(GetRemoteDirectory() + "/"+filename, GetLocalDirectory());
			log.info ("Downloaded file " +  GetRemoteDirectory() + "/"+filename +" to "+ GetLocalDirectory());
			file = new File(GetLocalDirectory() + "/"+filename);
		    } catch (SftpException ex) { log.error("Error: ", ex); }
		
		return file;
		
	}
	
    @Override
	public boolean DeleteFileOnRemote(String filename) {
		try {
			
		    log.info ("Deleting file" +  filename +".");
			// A relative name is resolved against the remote working directory.
			channelSftp.rm(filename);
			log.info ("Deleted file" +  filename +".");
			return true;
			
		    } catch (SftpException ex) { 
		    	log.error("Error: ", ex); 
		    	}	
		return false;
	}
	
    @Override
	public boolean UploadFile(File file) {
		log.info ("Uploading file" + file.getPath() + " to " + GetRemoteDirectory());
		try {
			// The destination is the current remote working directory.
			channelSftp.put(file.getPath(), GetRemoteDirectory());
			log.info ("Uploaded file" + file.getPath() + " to " + GetRemoteDirectory());
			return true;
		    } catch (SftpException ex) { log.error("Error: ", ex); }
		return false;
	}
	
    @Override
	public boolean MoveFile(String src, String dist) {
		try {
			
		    log.info ("Moving file" + src +" to "+ dist);
			channelSftp.rename(src, dist);
			log.info ("Moved file" + src +" to "+ dist);
			return true;
			
		    } catch (SftpException ex) {
		    	log.error("Error: ", ex); 
		    	}	
		return false;
	}
	
    @SuppressWarnings("unchecked")
	@Override
	public ArrayList<String> GetRemotListingAtPath(String path) {
		ArrayList<String> files = new ArrayList<String>();
		try {
			Vector<LsEntry> vct;
			// ls returns a raw Vector, hence the unchecked suppression. On an error the method
			// returns the list as it stands, which may be empty.
			vct = channelSftp.ls(path);
			for (int i = 0; i < vct.size(); i++)
			{
			    LsEntry lsEntry = vct.get(i);
			    files.add(lsEntry.getFilename());
			}
		    } catch (SftpException ex) { log.error("Error: ", ex); }
			
		
		return files;
	}
	
    @SuppressWarnings("unchecked")
	@Override
	public ArrayList<String> GetRemoteListingAtPathFilesOnly(String path) {
		ArrayList<String> files = new ArrayList<String>();
		try {
			Vector<LsEntry> vct;
			vct = channelSftp.ls(path);
			for (int i = 0; i < vct.size(); i++)
			{
			    LsEntry lsEntry = vct.get(i);
			    // Only entries whose attributes are not directories are kept. The directory-only
			    // variant below applies the opposite test.
			    if ( lsEntry.getAttrs().isDir() == false )
			    {
				   files.add(lsEntry.getFilename());
			    }
			}
		    } catch (SftpException ex) { log.error("Error: ", ex); }
			
		
		return files;
	}
	
    @SuppressWarnings("unchecked")
	@Override
	public ArrayList<String> GetRemoteListingAtPathDirectoryOnly(String path) {
		ArrayList<String> files = new ArrayList<String>();
		try {
			Vector<LsEntry> vct;
			vct = channelSftp.ls(path);
			for (int i = 0; i < vct.size(); i++)
			{
			    LsEntry lsEntry = vct.get(i);
			    if ( lsEntry.getAttrs().isDir() )
			    {
					files.add(lsEntry.getFilename());
				}
			}
		    } catch (SftpException ex) { log.error("Error: ", ex); }
			
		
		return files;
	}
	
    @Override
	public ArrayList<String> GetCurrentRemotListing() {
		// "." lists the remote working directory last set by SetRemoteDirectory.
		return GetRemotListingAtPath(".");
	}
	
    @Override
	public ArrayList<String> GetCurrentRemotListingFilesOnly() {
		return GetRemoteListingAtPathFilesOnly(".");
	}
	
    @Override
	public ArrayList<String> GetCurrentRemotListingDirectoryOnly() {
		return GetRemoteListingAtPathDirectoryOnly(".");
	}
	
    @Override
	public String GetRemoteDirectory() {
		try {
			return channelSftp.pwd();
		    } catch (SftpException ex) { log.error("Error: ", ex); }
		
		// On failure this returns "", so DownloadFile then builds a path like "/a.txt".
		return "";
		
	}
	
    @Override
	public String SetRemoteDirectory(String path) {
		log.info("Setting Remote Directory:" + path);
		try {
			channelSftp.cd(path);
		    } catch (SftpException ex) { log.error("Error: ", ex); }
		
		
		// Returns the directory after the attempt. If cd failed it is the unchanged one; for
		// example, from /in, a cd to a missing path still returns /in.
		return GetRemoteDirectory();
	}
	
    @Override
	public String GetLocalDirectory() {
			// lpwd declares no SftpException, so it needs no catch.
			return channelSftp.lpwd();
		
	}
	
    @Override
	public String SetLocalDirectory(String path) {
		log.info("Setting Local Directory:" + path);
		try {
			channelSftp.lcd(path);
		    } catch (SftpException ex) { log.error("Error: ", ex); }
		
		
		// As with the remote side, a failed lcd leaves the old local directory, and that is what
		// is returned.
		return GetLocalDirectory();
	}
	
}
