package msh.zr.web.views.license;

import java.time.LocalDate;

import lombok.Builder;
import lombok.Value;

import msh.app.lib.license.LicenseType;

/** The installed license as its check found it. */
@Value
@Builder
public class LicenseItem {

    boolean valid;
    String invalidReason;
    String mailboxWarning;
    LicenseType licenseType;
    LocalDate expiryDate;
}
