/*
 * Serves diagnostic-logging inside MainLayout to any authenticated user. The page shows only the
 * header that OnlineHelpLinks.header builds for the DIAGNOSTIC_LOGGING help page.
 */
package msh.zr.web.views.diagnosticlogging;

import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.router.PageTitle;
import com.vaadin.flow.router.Route;

import jakarta.annotation.security.PermitAll;

import msh.zr.web.help.OnlineHelpLinks;
import msh.zr.web.help.ZrHelpPage;
import msh.zr.web.views.MainLayout;

@Route(value = "diagnostic-logging", layout = MainLayout.class)
@PageTitle("Diagnostic Logging - MSH Zimbra Rules")
@PermitAll
public class DiagnosticLoggingView extends VerticalLayout {

    public DiagnosticLoggingView() {
        add(OnlineHelpLinks.header("Diagnostic Logging", ZrHelpPage.DIAGNOSTIC_LOGGING));
    }
}
