/*
 * Stand-in for the SFTP server sftp-qa.example that MainJ logs in to, on Apache
 * MINA SSHD (sshd-sftp, a test dependency, so this is compiled with the test classes).
 * It serves a folder as /, lets in only the one user name and password it is given,
 * keeps its host key in HOME/ssh_host_key, and writes the known_hosts line for
 * sftp-qa.example into HOME/.ssh/known_hosts; a run passes HOME as user.home.
 * Usage: SftpQaServer FOLDER PORT USERNAME PASSWORD HOME
 */
package stubs;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;

import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

public class SftpQaServer {

    public static SshServer Start(String folder, int port, String username, String password, String home, String host) throws IOException {
        SimpleGeneratorHostKeyProvider hostKey = new SimpleGeneratorHostKeyProvider(Paths.get(home, "ssh_host_key"));
        SshServer server = SshServer.setUpDefaultServer();
        server.setHost("127.0.0.1");
        server.setPort(port);
        server.setKeyPairProvider(hostKey);
        server.setPasswordAuthenticator((user, pass, session) -> username.equals(user) && password.equals(pass));
        server.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        server.setFileSystemFactory(new VirtualFileSystemFactory(Paths.get(folder).toAbsolutePath()));
        server.start();

        String hostName = server.getPort() == 22 ? host : "[" + host + "]:" + server.getPort();
        Path knownHosts = Paths.get(home, ".ssh", "known_hosts");
        Files.createDirectories(knownHosts.getParent());
        Files.write(knownHosts, Collections.singletonList(hostName + " " + PublicKeyEntry.toString(hostKey.loadKeys(null).iterator().next().getPublic())));
        return server;
    }

    public static void main(String[] args) throws Exception {
        Start(args[0], Integer.parseInt(args[1]), args[2], args[3], args[4], "sftp-qa.example");
        System.out.println("sftp-qa.example stand-in serving " + args[0] + " on port " + args[1]);
        Thread.currentThread().join();
    }
}
