// Stand-in for the maker's msh library, which can't be had: only the members this project calls.
package msh.lib.base.iface;

public interface IVersionInfo {

    int getMajor();

    int getMinor();

    int getPatch();
}
