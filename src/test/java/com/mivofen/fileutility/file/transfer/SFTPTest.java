package com.mivofen.fileutility.file.transfer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.KeyPair;
import com.mivofen.fileutility.file.MainJ;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.config.keys.AuthorizedKeysAuthenticator;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.SftpQaServer;

public class SFTPTest {

    @TempDir
    static File root;
    @TempDir
    static File home;
    static SshServer server;
    static int port;

    @BeforeAll
    public static void Start() throws Exception {
        // Port 0 lets the OS pick a free port, which is read back through getPort.
        server = SftpQaServer.Start(root.getPath(), 0, "user", "secret", home.getPath(), "127.0.0.1");
        port = server.getPort();
        // This setting is JVM-wide, so every later client in the class sees this home unless a
        // test swaps it.
        System.setProperty("user.home", home.getPath());
    }

    @AfterAll
    public static void Stop() throws Exception {
        server.stop();
    }

    private static File Write(File folder, String name, String text) throws Exception {
        folder.mkdirs();
        File file = new File(folder, name);
        Files.writeString(file.toPath(), text);
        return file;
    }

    @Test
    public void MovesFilesByPassword(@TempDir File upload, @TempDir File download) throws Exception {
        File remote = new File(root, "password");
        Write(new File(remote, "sub"), "b.txt", "bee");
        SFTP sftp = new SFTP();
        assertTrue(sftp.Open("user", "secret", "127.0.0.1", port));
        assertEquals("/password", sftp.SetRemoteDirectory("/password"));
        assertEquals(upload.getPath(), sftp.SetLocalDirectory(upload.getPath()));
        assertTrue(sftp.UploadFile(Write(upload, "a.txt", "ay")));
        assertEquals("ay", Files.readString(new File(remote, "a.txt").toPath()));
        // A missing local file must give false, not an exception.
        assertFalse(sftp.UploadFile(new File(upload, "none.txt")));

        // The files-only list must match exactly. Directory and full listings are checked with
        // contains, so extra entries there are allowed.
        assertEquals(Arrays.asList("a.txt"), sftp.GetCurrentRemotListingFilesOnly());
        assertTrue(sftp.GetCurrentRemotListingDirectoryOnly().contains("sub"));
        assertTrue(sftp.GetCurrentRemotListing().containsAll(Arrays.asList("a.txt", "sub")));
        // The relative path is taken from the current remote directory, /password.
        assertEquals(Arrays.asList("b.txt"), sftp.GetRemoteListingAtPathFilesOnly("sub"));
        assertFalse(sftp.GetRemoteListingAtPathDirectoryOnly("sub").contains("b.txt"));
        assertTrue(sftp.GetRemotListingAtPath("/password/sub").contains("b.txt"));

        sftp.SetLocalDirectory(download.getPath());
        // SetRemoteDirectory returns the resulting absolute path, and relative arguments resolve
        // against the current one. For example, "sub" from /password gives /password/sub, and ".."
        // goes back.
        assertEquals("/password/sub", sftp.SetRemoteDirectory("sub"));
        assertEquals("bee", Files.readString(sftp.DownloadFile("b.txt").toPath()));
        assertEquals("/password", sftp.SetRemoteDirectory(".."));
        // With the remote directory at /password, the name "/a.txt" is expected to fetch
        // /password/a.txt, whose content is "ay".
        assertEquals("ay", Files.readString(sftp.DownloadFileByName("/a.txt").toPath()));

        // MoveFile and DeleteFileOnRemote are given absolute paths, and each is expected to return
        // false once its source is gone.
        assertTrue(sftp.MoveFile("/password/a.txt", "/password/sub/c.txt"));
        assertTrue(new File(remote, "sub/c.txt").isFile());
        assertTrue(sftp.DeleteFileOnRemote("/password/sub/c.txt"));
        assertFalse(new File(remote, "sub/c.txt").exists());
        assertFalse(sftp.DeleteFileOnRemote("/password/sub/c.txt"));
        assertFalse(sftp.MoveFile("/password/none.txt", "/password/other.txt"));
        sftp.Close();
    }

    @Test
    public void OpensByPrivateKey(@TempDir File keys) throws Exception {
        // Makes a 256-bit ECDSA pair. The private key is written encrypted with the passphrase
        // "phrase", and the public key as one authorized_keys line with the comment "test".
        KeyPair pair = KeyPair.genKeyPair(new JSch(), KeyPair.ECDSA, 256);
        String privateKey = new File(keys, "id_ecdsa").getPath();
        String authorizedKeys = new File(keys, "authorized_keys").getPath();
        pair.writePrivateKey(privateKey, "phrase".getBytes());
        pair.writePublicKey(authorizedKeys, "test");
        // This replaces the shared server's key check for the rest of the class.
        server.setPublickeyAuthenticator(new AuthorizedKeysAuthenticator(new File(authorizedKeys).toPath()));

        SFTP sftp = new SFTP(privateKey, "phrase");
        // No password is given, so success here rests on the key alone.
        assertTrue(sftp.Open("user", null, "127.0.0.1", port));
        assertEquals("/", sftp.GetRemoteDirectory());
        sftp.Close();
        // A wrong passphrase must make Open fail.
        assertFalse(new SFTP(privateKey, "wrong").Open("user", null, "127.0.0.1", port));
        // A blank key path is expected to fall back to the password.
        SFTP blankKey = new SFTP(" ");
        assertTrue(blankKey.Open("user", "secret", "127.0.0.1", port));
        blankKey.Close();
        // A missing key file with no password must fail, and Close must still work after the
        // failed Open.
        SFTP missingKey = new SFTP(new File(keys, "none").getPath());
        assertFalse(missingKey.Open("user", null, "127.0.0.1", port));
        missingKey.Close();
    }

    @Test
    public void RefusesWrongPasswordAndUnknownHost(@TempDir File emptyHome) {
        SFTP refused = new SFTP();
        assertFalse(refused.Open("user", "wrong", "127.0.0.1", port));
        refused.Close();

        // An empty home holds no record of the server's host key. Default Open must fail, while
        // turning strict host key checking off lets it through.
        System.setProperty("user.home", emptyHome.getPath());
        try {
            assertFalse(new SFTP().Open("user", "secret", "127.0.0.1", port));
            SFTP unchecked = new SFTP();
            unchecked.SetStrictHostKeyChecking("no");
            assertTrue(unchecked.Open("user", "secret", "127.0.0.1", port));
            unchecked.Close();
        } finally {
            System.setProperty("user.home", home.getPath());
        }
    }

    @Test
    public void SecureFTPAcceptsAnyHost(@TempDir File upload, @TempDir File download, @TempDir File emptyHome) throws Exception {
        // SecureFTP is expected to connect from an empty home by accepting the unknown host key.
        // Home is restored right after Open.
        System.setProperty("user.home", emptyHome.getPath());
        File remote = new File(root, "secure");
        remote.mkdirs();
        SecureFTP sftp = new SecureFTP();
        try {
            assertTrue(sftp.Open("user", "secret", "127.0.0.1", port));
        } finally {
            System.setProperty("user.home", home.getPath());
        }
        sftp.SetRemoteDirectory("/secure");
        assertTrue(sftp.UploadFile(Write(upload, "s.txt", "ess")));
        assertFalse(sftp.UploadFile(new File(upload, "none.txt")));
        assertEquals(Arrays.asList("s.txt"), sftp.GetCurrentRemotListingFilesOnly());
        sftp.SetLocalDirectory(download.getPath());
        assertEquals("ess", Files.readString(sftp.DownloadFile("s.txt").toPath()));
        sftp.Close();
        SecureFTP refused = new SecureFTP();
        assertFalse(refused.Open("user", "wrong", "127.0.0.1", port));
        refused.Close();
    }

    @Test
    public void MainJPrintsTheLoanFiles(@TempDir File qa, @TempDir File qaHome) throws Exception {
        // Writes a single loan file where MainJ.main is expected to find it.
        Write(new File(qa, "LoanXmls/12-19-2013"), "loan1.xml", "<loan/>");
        // MainJ.main takes no arguments, so this second server's folder, port 22, host name and
        // credentials are the ones it is expected to use.
        SshServer sftpQa = SftpQaServer.Start(qa.getPath(), 22, "USERNAME", "PASSWORD", qaHome.getPath(), "sftp-qa.example");
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setProperty("user.home", qaHome.getPath());
        System.setOut(new PrintStream(printed, true));
        try {
            MainJ.main(new String[0]);
        } finally {
            // Restores System.out and user.home and stops the second server even when main throws.
            System.setOut(out);
            System.setProperty("user.home", home.getPath());
            sftpQa.stop();
        }
        // The printed form of the one-element list, [loan1.xml], must appear in the output.
        assertTrue(printed.toString().contains(Collections.singletonList("loan1.xml").toString()), printed.toString());
    }
}
