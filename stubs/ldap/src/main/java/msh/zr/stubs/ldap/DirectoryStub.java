// Stand-in for the Zimbra directory server, which can't be had: UnboundID's in-memory directory,
// with schema checking off so the zimbra* object classes load, listening on 127.0.0.1.
package msh.zr.stubs.ldap;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.LDAPException;

import java.net.InetAddress;

public final class DirectoryStub {

    /** The naming contexts of the two domains in directory.ldif. */
    private static final String[] BASE_DNS = {"dc=example,dc=com", "dc=example,dc=org"};

    private DirectoryStub() {
    }

    /** Starts the directory on 127.0.0.1 (port 0 picks a free one), loaded from the LDIF file. */
    public static InMemoryDirectoryServer start(int port, String bindDn, String password, String ldifFile)
            throws LDAPException {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(BASE_DNS);
        config.setSchema(null);
        config.addAdditionalBindCredentials(bindDn, password);
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
                InetAddress.getLoopbackAddress(), port, null));
        InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
        server.importFromLDIF(true, ldifFile);
        server.startListening();
        return server;
    }

    /**
     * Settings: system properties ldap.port (3389), ldap.bind-dn (uid=zimbra,cn=admins,cn=zimbra)
     * and ldap.password (zimbra); the LDIF file is the first argument.
     */
    public static void main(String[] args) throws Exception {
        String bindDn = System.getProperty("ldap.bind-dn", "uid=zimbra,cn=admins,cn=zimbra");
        InMemoryDirectoryServer server = start(Integer.getInteger("ldap.port", 3389), bindDn,
                System.getProperty("ldap.password", "zimbra"), args.length > 0 ? args[0] : "directory.ldif");
        System.out.printf("Directory stand-in on 127.0.0.1:%d, bind DN %s%n", server.getListenPort(), bindDn);
        Thread.currentThread().join();
    }
}
