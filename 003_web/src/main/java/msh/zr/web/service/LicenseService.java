/*
 * Reports on the license key file in the configured zr.data-dir. The constructor fixes the file's
 * path once. getLicense reads the file, strips it and checks it with LicenseValidator for the
 * app's id, then turns the result into a LicenseItem, or returns null when the file is absent.
 */
package msh.zr.web.service;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import msh.app.lib.license.LicenseCheck;
import msh.app.lib.license.LicenseValidator;
import msh.zr.core.ZrApp;
import msh.zr.web.views.license.LicenseItem;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class LicenseService {

    private final Path licenseFile;

    public LicenseService(@Value("${zr.data-dir}") Path dataDir) {
        this.licenseFile = dataDir.resolve(ZrApp.LICENSE_FILE_NAME);
    }

    /** The license.key of the data dir as the license check finds it, or null when there is none. */
    public LicenseItem getLicense() {
        if (!Files.exists(licenseFile)) {
            return null;
        }
        LicenseCheck check;
        try {
            check = LicenseValidator.validate(ZrApp.APP_ID, Files.readString(licenseFile).strip());
        } catch (IOException e) {
            // A read failure becomes an invalid check whose reason is the exception message, so
            // the caller gets an invalid item rather than an exception.
            check = new LicenseCheck(false, e.getMessage());
        }
        // Only valid and invalidReason are filled here; mailboxWarning, licenseType and expiryDate
        // stay null.
        return LicenseItem.builder().valid(check.valid()).invalidReason(check.reason()).build();
    }
}
