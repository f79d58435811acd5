/*
 * Checks how LicenseHealth.of turns a LicenseItem and a given day into a level and a message. The
 * day is passed in, so the results never depend on the clock. The cases cover a missing license,
 * invalid keys with and without a reason, a mailbox warning, FULL and DEMO licenses at or past
 * expiry, and trial expiry from one day past to fifteen days ahead.
 */
package msh.zr.web.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDate;

import msh.app.lib.license.LicenseType;
import msh.zr.web.service.LicenseHealth.Level;
import msh.zr.web.views.license.LicenseItem;

import org.junit.jupiter.api.Test;

class LicenseHealthTest {

    private static final LocalDate TODAY = LocalDate.of(2026, 12, 17);

    /**
     * Builds a valid TRIAL license expiring the given number of days after TODAY; a negative value
     * puts the expiry in the past.
     */
    private static LicenseHealth trialExpiring(int days) {
        return LicenseHealth.of(LicenseItem.builder().valid(true).licenseType(LicenseType.TRIAL)
                .expiryDate(TODAY.plusDays(days)).build(), TODAY);
    }

    @Test
    void levelAndMessageFollowTheLicense() {
        assertEquals(new LicenseHealth(Level.ERROR, "No license"), LicenseHealth.of(null, TODAY));
        assertEquals(new LicenseHealth(Level.ERROR, "License is not valid: bad key"),
                LicenseHealth.of(LicenseItem.builder().invalidReason("bad key").build(), TODAY));
        // A blank reason gives the plain message, without the colon and reason.
        assertEquals(new LicenseHealth(Level.ERROR, "License is not valid"),
                LicenseHealth.of(LicenseItem.builder().invalidReason(" ").build(), TODAY));
        // The mailbox warning takes the message even though the trial expires today, which alone
        // would give "License expires today".
        assertEquals(new LicenseHealth(Level.WARNING, "50 of 50 mailboxes used"),
                LicenseHealth.of(LicenseItem.builder().valid(true).mailboxWarning("50 of 50 mailboxes used")
                        .licenseType(LicenseType.TRIAL).expiryDate(TODAY).build(), TODAY));
        // FULL one day past expiry and DEMO at expiry both stay OK, so in these cases expiry
        // warnings come only from TRIAL.
        assertEquals(LicenseHealth.OK, LicenseHealth.of(LicenseItem.builder().valid(true)
                .licenseType(LicenseType.FULL).expiryDate(TODAY.minusDays(1)).build(), TODAY));
        assertEquals(LicenseHealth.OK, LicenseHealth.of(LicenseItem.builder().valid(true)
                .licenseType(LicenseType.DEMO).expiryDate(TODAY).build(), TODAY));
        assertEquals(new LicenseHealth(Level.ERROR, "License expired"), trialExpiring(-1));
        assertEquals(new LicenseHealth(Level.WARNING, "License expires today"), trialExpiring(0));
        assertEquals(new LicenseHealth(Level.WARNING, "License expires tomorrow"), trialExpiring(1));
        // The warning window ends at 14 days: 14 days ahead still warns, and 15 days ahead is OK.
        assertEquals(new LicenseHealth(Level.WARNING, "License expires in 14 days"), trialExpiring(14));
        assertEquals(LicenseHealth.OK, trialExpiring(15));
    }
}
