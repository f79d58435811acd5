/*
 * Routes domains inside MainLayout for any authenticated user. It shows nothing beyond the header
 * that OnlineHelpLinks.header gives for the DOMAINS help page.
 */
package msh.zr.web.views.domains;

import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.router.PageTitle;
import com.vaadin.flow.router.Route;

import jakarta.annotation.security.PermitAll;

import msh.zr.web.help.OnlineHelpLinks;
import msh.zr.web.help.ZrHelpPage;
import msh.zr.web.views.MainLayout;

@Route(value = "domains", layout = MainLayout.class)
@PageTitle("Domains - MSH Zimbra Rules")
@PermitAll
public class DomainsView extends VerticalLayout {

    public DomainsView() {
        add(OnlineHelpLinks.header("Domains", ZrHelpPage.DOMAINS));
    }
}
