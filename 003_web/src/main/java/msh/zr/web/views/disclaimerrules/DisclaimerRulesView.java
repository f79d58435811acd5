/*
 * Serves disclaimer-rules inside MainLayout to any authenticated user. The view holds only the
 * header that OnlineHelpLinks.header builds from its title and the DISCLAIMER_RULES help page.
 */
package msh.zr.web.views.disclaimerrules;

import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.router.PageTitle;
import com.vaadin.flow.router.Route;

import jakarta.annotation.security.PermitAll;

import msh.zr.web.help.OnlineHelpLinks;
import msh.zr.web.help.ZrHelpPage;
import msh.zr.web.views.MainLayout;

@Route(value = "disclaimer-rules", layout = MainLayout.class)
@PageTitle("Disclaimer Rules - MSH Zimbra Rules")
@PermitAll
public class DisclaimerRulesView extends VerticalLayout {

    public DisclaimerRulesView() {
        add(OnlineHelpLinks.header("Disclaimer Rules", ZrHelpPage.DISCLAIMER_RULES));
    }
}
