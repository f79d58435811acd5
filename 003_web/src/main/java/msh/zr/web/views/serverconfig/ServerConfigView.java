/*
 * Serves server-config inside MainLayout to any authenticated user. Its only content is the header
 * that OnlineHelpLinks.header makes from the title and the SERVER_CONFIG help page.
 */
package msh.zr.web.views.serverconfig;

import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.router.PageTitle;
import com.vaadin.flow.router.Route;

import jakarta.annotation.security.PermitAll;

import msh.zr.web.help.OnlineHelpLinks;
import msh.zr.web.help.ZrHelpPage;
import msh.zr.web.views.MainLayout;

@Route(value = "server-config", layout = MainLayout.class)
@PageTitle("Server Config - MSH Zimbra Rules")
@PermitAll
public class ServerConfigView extends VerticalLayout {

    public ServerConfigView() {
        add(OnlineHelpLinks.header("Server Config", ZrHelpPage.SERVER_CONFIG));
    }
}
