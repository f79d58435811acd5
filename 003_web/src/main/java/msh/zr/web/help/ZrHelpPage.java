package msh.zr.web.help;

import java.util.Locale;

/** The pages of the online help; each name gives its address, e.g. EVENTS_HISTORY: .../events-history. */
public enum ZrHelpPage {
    INTRO,
    DASHBOARD,
    POLICY_RULES,
    SIGNATURE_RULES,
    DISCLAIMER_RULES,
    AUTORESPONDER_RULES,
    TEMPLATES,
    ATTACHMENTS,
    RULES_TESTER,
    EVENTS_HISTORY,
    SIGNATURE_POSITION,
    DIRECTORY_SERVICE,
    DIAGNOSTIC_LOGGING,
    SERVER_CONFIG,
    ACCESS_CONTROL,
    ACCESS_CONTROL_EDIT_AND_REMOVE,
    DOMAINS;

    private static final String BASE_URL = "https://mailflow.example/help/";

    public String url() {
        return BASE_URL + name().toLowerCase(Locale.ROOT).replace('_', '-');
    }
}
