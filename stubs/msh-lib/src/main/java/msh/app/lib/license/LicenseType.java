// Stand-in for the maker's msh library, which can't be had: only the members this project calls.
package msh.app.lib.license;

public enum LicenseType {
    FULL,
    DEMO,
    TRIAL,
    SUBSCRIPTION
}
