// Stand-in for the maker's msh library, which can't be had: only the members this project calls.
package msh.app.lib.license;

/**
 * The outcome of a license check: valid, or refused with a reason.
 */
public record LicenseCheck(boolean valid, String reason) {
}
