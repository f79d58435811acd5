/*
 * Serves policy-rules inside MainLayout to any authenticated user. The view shows only the header
 * that OnlineHelpLinks.header builds for the POLICY_RULES help page.
 */
package msh.zr.web.views.policyrules;

import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.router.PageTitle;
import com.vaadin.flow.router.Route;

import jakarta.annotation.security.PermitAll;

import msh.zr.web.help.OnlineHelpLinks;
import msh.zr.web.help.ZrHelpPage;
import msh.zr.web.views.MainLayout;

@Route(value = "policy-rules", layout = MainLayout.class)
@PageTitle("Policy Rules - MSH Zimbra Rules")
@PermitAll
public class PolicyRulesView extends VerticalLayout {

    public PolicyRulesView() {
        add(OnlineHelpLinks.header("Policy Rules", ZrHelpPage.POLICY_RULES));
    }
}
