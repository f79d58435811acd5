/*
 * Serves the dashboard at the root route inside MainLayout for any authenticated user, showing
 * only the header that OnlineHelpLinks.header builds for the DASHBOARD help page.
 */
package msh.zr.web.views;

import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.router.PageTitle;
import com.vaadin.flow.router.Route;

import jakarta.annotation.security.PermitAll;

import msh.zr.web.help.OnlineHelpLinks;
import msh.zr.web.help.ZrHelpPage;

@Route(value = "", layout = MainLayout.class)
@PageTitle("Dashboard - MSH Zimbra Rules")
@PermitAll
public class DashboardView extends VerticalLayout {

    public DashboardView() {
        add(OnlineHelpLinks.header("Dashboard", ZrHelpPage.DASHBOARD));
    }
}
