package msh.zr.store.directory;

import java.util.List;

/**
 * The directory data that the import stores for the mail filter: a user's or group's aliases and
 * a group's members are each kept in one column as a comma-separated list.
 */
public final class ZrDirectoryCache {

    private static final String SEPARATOR = ",";

    private ZrDirectoryCache() {
    }

    public static String joinAliases(List<String> aliases) {
        return String.join(SEPARATOR, aliases);
    }

    public static String joinMembers(List<String> members) {
        return String.join(SEPARATOR, members);
    }
}
