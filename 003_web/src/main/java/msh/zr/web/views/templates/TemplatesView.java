/*
 * Routes templates inside MainLayout for any authenticated user. The view contains only the header
 * that OnlineHelpLinks.header gives for the TEMPLATES help page.
 */
package msh.zr.web.views.templates;

import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.router.PageTitle;
import com.vaadin.flow.router.Route;

import jakarta.annotation.security.PermitAll;

import msh.zr.web.help.OnlineHelpLinks;
import msh.zr.web.help.ZrHelpPage;
import msh.zr.web.views.MainLayout;

@Route(value = "templates", layout = MainLayout.class)
@PageTitle("Templates - MSH Zimbra Rules")
@PermitAll
public class TemplatesView extends VerticalLayout {

    public TemplatesView() {
        add(OnlineHelpLinks.header("Templates", ZrHelpPage.TEMPLATES));
    }
}
