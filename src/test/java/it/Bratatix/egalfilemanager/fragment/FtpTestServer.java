package it.Bratatix.egalfilemanager.fragment;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.impl.FtpIoSession;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.ssl.SslConfigurationFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.ftpserver.ftplet.UserManager;

/**
 * An Apache FtpServer on 127.0.0.1 (control and data connections) for the FTP client's tests: one
 * user "alice" / "secret" whose home is the given folder, and explicit FTPS with a self-signed
 * key that keytool makes in that folder's parent.
 */
final class FtpTestServer {
    static final String USER = "alice";
    static final String PASSWORD = "secret";

    /**
     * Port the listener binds, chosen free at construction; tests hand it to the client when
     * saving a server entry.
     */
    final int port;
    private final FtpServer server;

    FtpTestServer(File home, File work) throws Exception {
        // Binding port 0 lets the OS pick a free port, and closing the socket right away leaves
        // that number for the FTP listener to bind.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = socket.getLocalPort();
        }
        FtpServerFactory serverFactory = new FtpServerFactory();
        ListenerFactory listenerFactory = new ListenerFactory();
        listenerFactory.setServerAddress("127.0.0.1");
        listenerFactory.setPort(port);
        DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
        // Passive and active data connections stay on loopback, the same as the control address.
        data.setPassiveAddress("127.0.0.1");
        data.setActiveLocalAddress("127.0.0.1");
        listenerFactory.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
        SslConfigurationFactory ssl = new SslConfigurationFactory();
        ssl.setKeystoreFile(selfSignedKeystore(work));
        ssl.setKeystorePassword("keypass");
        ssl.setKeystoreType("PKCS12");
        listenerFactory.setSslConfiguration(ssl.createSslConfiguration());
        // Explicit mode: clients connect in plain text and may upgrade with AUTH, so both plain
        // and secure sessions can occur.
        listenerFactory.setImplicitSsl(false);
        // listener() later looks the listener up by the name "default".
        serverFactory.addListener("default", listenerFactory.createListener());

        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        BaseUser user = new BaseUser();
        user.setName(USER);
        user.setPassword(PASSWORD);
        user.setHomeDirectory(home.getAbsolutePath());
        // WritePermission lets the client upload, rename, delete and make folders; without it the
        // server would refuse those commands.
        user.setAuthorities(Collections.singletonList(new WritePermission()));
        users.save(user);
        serverFactory.setUserManager(users);

        server = serverFactory.createServer();
        server.start();
    }

    /**
     * Runs the JDK's keytool as a child process to make a fresh 2048-bit RSA pair in a PKCS12
     * store, using the same password the constructor passes. It merges stderr into stdout and
     * throws if keytool runs past 60 seconds, exits non-zero or leaves no file behind.
     */
    private static File selfSignedKeystore(File work) throws Exception {
        File keystore = new File(work, "ftp-key.p12");
        // Takes keytool from the running JVM's own java.home, so no tool on the PATH is needed.
        String keytool = new File(System.getProperty("java.home"), "bin/keytool").getAbsolutePath();
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "ftp", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "2", "-dname", "CN=127.0.0.1", "-storetype", "PKCS12",
                "-keystore", keystore.getAbsolutePath(), "-storepass", "keypass", "-keypass", "keypass")
                .redirectErrorStream(true).start();
        if (!process.waitFor(60, TimeUnit.SECONDS) || process.exitValue() != 0 || !keystore.isFile())
            throw new IllegalStateException("keytool could not make the key");
        return keystore;
    }

    private Listener listener() {
        // The cast is needed because the FtpServer interface exposes no listeners.
        return ((DefaultFtpServer) server).getListener("default");
    }

    int openSessions() {
        return listener().getActiveSessions().size();
    }

    /**
     * Returns true only if at least one session exists and each one is secure; with no sessions it
     * returns false rather than a vacuous true.
     */
    boolean allSessionsSecure() {
        for (FtpIoSession session : listener().getActiveSessions())
            if (!session.isSecure())
                return false;
        return !listener().getActiveSessions().isEmpty();
    }

    /** Drops every client connection from the server's side, as a server restart would. */
    void dropConnections() {
        // closeNow drops each socket at once without waiting for pending writes.
        for (FtpIoSession session : listener().getActiveSessions())
            session.closeNow();
    }

    void stop() {
        server.stop();
    }
}
