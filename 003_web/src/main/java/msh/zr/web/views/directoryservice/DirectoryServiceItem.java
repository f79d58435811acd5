package msh.zr.web.views.directoryservice;

import lombok.Data;

/** How the console reaches the Zimbra LDAP directory. */
@Data
public class DirectoryServiceItem {

    private String host;
    private Integer port = 389;
    private boolean useSsl;
    private String bindDn;
    private String password;
    private String discoveryBaseDn;
}
