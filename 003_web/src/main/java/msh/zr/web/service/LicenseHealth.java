package msh.zr.web.service;

import static java.time.temporal.ChronoUnit.DAYS;
import static java.util.Objects.isNull;
import static java.util.Objects.nonNull;

import java.time.LocalDate;

import msh.app.lib.license.LicenseType;
import msh.zr.web.views.license.LicenseItem;

/**
 * Health of the installed license, derived from a {@link LicenseItem}.
 *
 * <ul>
 *   <li>{@link Level#ERROR} - there is no license, it is not valid, or it has expired.</li>
 *   <li>{@link Level#WARNING} - the license is valid but carries a mailbox warning, or it
 *       expires within {@link #EXPIRY_WARNING_DAYS} days.</li>
 *   <li>{@link Level#OK} - valid and clean.</li>
 * </ul>
 */
public record LicenseHealth(LicenseHealth.Level level, String message) {

    /**
     * How many days before the expiry date the health starts warning.
     */
    static final int EXPIRY_WARNING_DAYS = 14;

    public enum Level { OK, WARNING, ERROR }

    public static final LicenseHealth OK = new LicenseHealth(Level.OK, "");

    public static LicenseHealth of(LicenseItem item) {
        // Uses the date in the system default time zone.
        return of(item, LocalDate.now());
    }

    /** Evaluates the license against the given {@code today}. */
    static LicenseHealth of(LicenseItem item, LocalDate today) {
        if (isNull(item)) {
            return new LicenseHealth(Level.ERROR, "No license");
        }
        // The first matching check wins, so a mailbox warning hides an expiry that is close.
        if (!item.isValid()) {
            String reason = item.getInvalidReason();
            return new LicenseHealth(Level.ERROR, (nonNull(reason) && !reason.isBlank()
                    ? "License is not valid: " + reason : "License is not valid"));
        }
        String mailboxWarning = item.getMailboxWarning();
        if (nonNull(mailboxWarning) && !mailboxWarning.isBlank()) {
            return new LicenseHealth(Level.WARNING, mailboxWarning);
        }
        return expiryWarning(item, today);
    }

    /**
     * Warns when the license is expired or about to expire. A {@link LicenseType#FULL} or
     * {@link LicenseType#DEMO} license, or one without an expiry date, never warns here.
     */
    private static LicenseHealth expiryWarning(LicenseItem item, LocalDate today) {
        LicenseType type = item.getLicenseType();
        LocalDate expiry = item.getExpiryDate();
        if (type == LicenseType.FULL || type == LicenseType.DEMO || isNull(expiry)) {
            return OK;
        }
        // Counts whole days and goes negative once the expiry date has passed. For example, an
        // expiry 14 days away warns, 15 days away is OK, and yesterday gives -1, which is an
        // error.
        long days = DAYS.between(today, expiry);
        if (days < 0) {
            return new LicenseHealth(Level.ERROR, "License expired");
        }
        if (days > EXPIRY_WARNING_DAYS) {
            return OK;
        }
        // days lies between 0 and 14 here, so the int cast loses nothing.
        final String message = switch ((int) days) {
            case 0  -> "License expires today";
            case 1  -> "License expires tomorrow";
            default -> "License expires in %d days".formatted(days);
        };
        return new LicenseHealth(Level.WARNING, message);
    }

    public boolean isOk() {
        return level == Level.OK;
    }
}
