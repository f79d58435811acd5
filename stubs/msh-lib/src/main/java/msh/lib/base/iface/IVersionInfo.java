// Stand-in for the maker's msh library, which can't be had: only the members this project calls.
package msh.lib.base.iface;

/** A version; its toString gives major.minor.patch. */
public interface IVersionInfo {
}
