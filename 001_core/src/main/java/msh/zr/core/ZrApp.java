/*
 * Holds fixed application name, identifier and file name constants, and builds the version from
 * three private numbers.
 */
package msh.zr.core;

import msh.lib.base.VersionInfo;
import msh.lib.base.iface.IVersionInfo;

public final class ZrApp {

    public static final String APP_NAME = "MSH Zimbra Rules";
    public static final String APP_ID = "LIC-MSHZR-AA2";
    public static final String LICENSE_FILE_NAME = "license.key";
    public static final String DEFAULT_DB_FILENAME = "msh-zr.db";

    // version number
    private static final int VERSION_MAJOR = 1;
    private static final int VERSION_MINOR = 0;
    private static final int VERSION_PATCH = 2;

    private ZrApp() {
    }

    /**
     * Builds a new VersionInfo on each call from the constants, giving major 1, minor 0, patch 2.
     */
    public static IVersionInfo version() {
        return new VersionInfo(VERSION_MAJOR, VERSION_MINOR, VERSION_PATCH);
    }

}
