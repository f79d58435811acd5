/*
 * Routes access-control inside MainLayout for any authenticated user. The page holds nothing but
 * the header that OnlineHelpLinks.header builds from its title and the ACCESS_CONTROL help page.
 */
package msh.zr.web.views.accesscontrol;

import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.router.PageTitle;
import com.vaadin.flow.router.Route;

import jakarta.annotation.security.PermitAll;

import msh.zr.web.help.OnlineHelpLinks;
import msh.zr.web.help.ZrHelpPage;
import msh.zr.web.views.MainLayout;

@Route(value = "access-control", layout = MainLayout.class)
@PageTitle("Access Control - MSH Zimbra Rules")
@PermitAll
public class AccessControlView extends VerticalLayout {

    public AccessControlView() {
        add(OnlineHelpLinks.header("Access Control", ZrHelpPage.ACCESS_CONTROL));
    }
}
