// Stand-in for the maker's msh library, which can't be had: only the members this project calls.
// The maker's license check can't be had, so this one refuses every key.
package msh.app.lib.license;

import java.util.Objects;

public final class LicenseValidator {

    private LicenseValidator() {
    }

    public static LicenseCheck validate(String appId, String licenseKey) {
        if (Objects.isNull(licenseKey) || licenseKey.isBlank()) {
            return new LicenseCheck(false, "empty key");
        }
        return new LicenseCheck(false, "key cannot be verified");
    }
}
