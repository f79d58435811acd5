/*
 * Routes autoresponder-rules inside MainLayout for any authenticated user. The view contains only
 * the header that OnlineHelpLinks.header makes for the AUTORESPONDER_RULES help page.
 */
package msh.zr.web.views.autoresponderrules;

import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.router.PageTitle;
import com.vaadin.flow.router.Route;

import jakarta.annotation.security.PermitAll;

import msh.zr.web.help.OnlineHelpLinks;
import msh.zr.web.help.ZrHelpPage;
import msh.zr.web.views.MainLayout;

@Route(value = "autoresponder-rules", layout = MainLayout.class)
@PageTitle("Autoresponder Rules - MSH Zimbra Rules")
@PermitAll
public class AutoresponderRulesView extends VerticalLayout {

    public AutoresponderRulesView() {
        add(OnlineHelpLinks.header("Autoresponder Rules", ZrHelpPage.AUTORESPONDER_RULES));
    }
}
