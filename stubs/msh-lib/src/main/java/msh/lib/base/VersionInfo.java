// Stand-in for the maker's msh library, which can't be had: only the members this project calls.
package msh.lib.base;

import lombok.Value;

import msh.lib.base.iface.IVersionInfo;

@Value
public class VersionInfo implements IVersionInfo {

    int major;
    int minor;
    int patch;

    @Override
    public String toString() {
        return major + "." + minor + "." + patch;
    }
}
