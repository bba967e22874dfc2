/*
 * Tests the FTPES and FTPIS clients against three embedded Apache FtpServer instances on
 * 127.0.0.1. The plain FTP and explicit TLS servers serve the same folder, and the implicit TLS
 * server serves another. Start first makes a self-signed keystore with keytool and sets it as the
 * JVM trust store, then starts the servers, each on a port the OS picks and read back through
 * Port. MovesFiles puts one client through login, upload, listings, download, move and delete,
 * checking each step against the server's folder on disk. The two transfer tests run it once per
 * client.
 */
package com.mivofen.fileutility.file.transfer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.TreeSet;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.ssl.SslConfiguration;
import org.apache.ftpserver.ssl.SslConfigurationFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class FTPTest {

    @TempDir
    static File explicitRoot;
    @TempDir
    static File tlsRoot;
    @TempDir
    static File keys;
    static FtpServer plain;
    static FtpServer explicit;
    static FtpServer tls;

    /**
     * Serves root in plain FTP without ssl, else in explicit or implicit TLS.
     */
    private static FtpServer Serve(File root, SslConfiguration ssl, boolean implicitTls) throws Exception {
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        // Port 0 lets the OS choose a free port, so the tests read the real one through Port after
        // start.
        listener.setPort(0);
        // A null configuration leaves this listener plain FTP.
        listener.setSslConfiguration(ssl);
        listener.setImplicitSsl(implicitTls);
        BaseUser user = new BaseUser();
        user.setName("user");
        user.setPassword("secret");
        user.setHomeDirectory(root.getPath());
        // WritePermission is what lets this user upload, rename and delete.
        user.setAuthorities(Collections.singletonList(new WritePermission()));
        FtpServerFactory factory = new FtpServerFactory();
        factory.addListener("default", listener.createListener());
        factory.setUserManager(new PropertiesUserManagerFactory().createUserManager());
        factory.getUserManager().save(user);
        FtpServer server = factory.createServer();
        server.start();
        return server;
    }

    private static int Port(FtpServer server) {
        // The port is read after start, when the listener holds the port it actually bound rather
        // than 0.
        return ((DefaultFtpServer) server).getListener("default").getPort();
    }

    @BeforeAll
    public static void Start() throws Exception {
        File keystore = new File(keys, "ftpserver.jks");
        // Uses keytool from the running JDK to make an RSA key pair with a self-signed certificate
        // for CN=localhost, valid one day, in a new JKS keystore.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", keystore.getPath(), "-storepass", "secret", "-keypass", "secret", "-alias", "ftpserver",
                "-keyalg", "RSA", "-dname", "CN=localhost", "-validity", "1").inheritIO().start();
        // A nonzero exit would leave no keystore, so setup stops here.
        assertEquals(0, keytool.waitFor());
        SslConfigurationFactory ssl = new SslConfigurationFactory();
        ssl.setKeystoreFile(keystore);
        ssl.setKeystorePassword("secret");
        // FTPES checks the server's certificate against the JVM's trust store
        System.setProperty("javax.net.ssl.trustStore", keystore.getPath());
        // The trust store is the servers' own keystore, so their self-signed certificate is
        // accepted. JSSE reads these properties when the default SSL context is first built, so
        // they are set before any TLS connection.
        System.setProperty("javax.net.ssl.trustStorePassword", "secret");
        // The plain server shares explicitRoot and is used only to show FTPES refusing clear text.
        plain = Serve(explicitRoot, null, false);
        explicit = Serve(explicitRoot, ssl.createSslConfiguration(), false);
        // true makes this listener expect TLS from the first byte rather than after AUTH TLS.
        tls = Serve(tlsRoot, ssl.createSslConfiguration(), true);
    }

    @AfterAll
    public static void Stop() {
        plain.stop();
        explicit.stop();
        tls.stop();
    }

    /**
     * One client's whole job; dist is where MoveFile takes /a.txt so that it
     * ends as /sub/a.txt.
     */
    private static void MovesFiles(FileTransferInterface client, FtpServer server, File root, String dist, File upload, File download) throws Exception {
        // The remote tree is written straight to disk, bypassing FTP.
        new File(root, "sub").mkdirs();
        Files.writeString(new File(root, "sub/b.txt").toPath(), "bee");
        File local = new File(upload, "a.txt");
        Files.writeString(local.toPath(), "ay");

        // After login the client is expected to be in the user's home, which it sees as "/".
        assertTrue(client.Open("user", "secret", "127.0.0.1", Port(server)));
        assertEquals("/", client.GetRemoteDirectory());
        assertTrue(client.UploadFile(local));
        assertEquals("ay", Files.readString(new File(root, "a.txt").toPath()));
        // A missing local file is expected to give false rather than throw.
        assertFalse(client.UploadFile(new File(upload, "none.txt")));

        // The full listing is compared as a set because its order isn't asserted.
        assertEquals(new TreeSet<String>(Arrays.asList("a.txt", "sub")), new TreeSet<String>(client.GetCurrentRemotListing()));
        assertEquals(Arrays.asList("a.txt"), client.GetCurrentRemotListingFilesOnly());
        assertEquals(Arrays.asList("sub"), client.GetCurrentRemotListingDirectoryOnly());
        assertEquals(Arrays.asList("b.txt"), client.GetRemotListingAtPath("/sub"));
        assertEquals(Arrays.asList("b.txt"), client.GetRemoteListingAtPathFilesOnly("/sub"));
        assertEquals(Arrays.asList(), client.GetRemoteListingAtPathDirectoryOnly("/sub"));
        // A path that doesn't exist is expected to give empty lists, not an error.
        assertEquals(Arrays.asList(), client.GetRemotListingAtPath("/none"));
        assertEquals(Arrays.asList(), client.GetRemoteListingAtPathFilesOnly("/none"));
        assertEquals(Arrays.asList(), client.GetRemoteListingAtPathDirectoryOnly("/none"));
        // Listing other paths must leave the working directory where it was.
        assertEquals("/", client.GetRemoteDirectory());

        assertEquals(download.getPath(), client.SetLocalDirectory(download.getPath()));
        // DownloadFile is expected to write into the local directory just set and return that
        // file, or null when the remote file is missing.
        assertEquals("ay", Files.readString(client.DownloadFile("a.txt").toPath()));
        assertNull(client.DownloadFile("none.txt"));

        assertTrue(client.MoveFile("a.txt", dist));
        assertTrue(new File(root, "sub/a.txt").isFile());
        // Changing into /sub lets the delete use a bare name. The second delete finds nothing and
        // must return false.
        assertEquals("/sub", client.SetRemoteDirectory("/sub"));
        assertTrue(client.DeleteFileOnRemote("a.txt"));
        assertFalse(new File(root, "sub/a.txt").exists());
        assertFalse(client.DeleteFileOnRemote("a.txt"));
        client.Close();
    }

    @Test
    public void FTPESMovesFilesOverExplicitTls(@TempDir File upload, @TempDir File download) throws Exception {
        MovesFiles(new FTPES(), explicit, explicitRoot, "/sub/a.txt", upload, download);
    }

    @Test
    public void FTPISMovesFilesOverImplicitTls(@TempDir File upload, @TempDir File download) throws Exception {
        // Here MoveFile is given only the target folder, while FTPES above gets the full new path.
        MovesFiles(new FTPIS(), tls, tlsRoot, "/sub", upload, download);
    }

    @Test
    public void RefusesWrongPasswordAndClearText() {
        // A wrong password fails on each TLS server. FTPES must also fail against the plain
        // server, which has no TLS configuration to answer it.
        assertFalse(new FTPES().Open("user", "wrong", "127.0.0.1", Port(explicit)));
        assertFalse(new FTPES().Open("user", "secret", "127.0.0.1", Port(plain)));
        assertFalse(new FTPIS().Open("user", "wrong", "127.0.0.1", Port(tls)));
    }
}
