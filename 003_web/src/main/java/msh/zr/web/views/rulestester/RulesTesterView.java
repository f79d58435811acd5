/*
 * Routes rules-tester inside MainLayout for any authenticated user. The page contains just the
 * header from OnlineHelpLinks.header for the RULES_TESTER help page.
 */
package msh.zr.web.views.rulestester;

import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.router.PageTitle;
import com.vaadin.flow.router.Route;

import jakarta.annotation.security.PermitAll;

import msh.zr.web.help.OnlineHelpLinks;
import msh.zr.web.help.ZrHelpPage;
import msh.zr.web.views.MainLayout;

@Route(value = "rules-tester", layout = MainLayout.class)
@PageTitle("Rules Tester - MSH Zimbra Rules")
@PermitAll
public class RulesTesterView extends VerticalLayout {

    public RulesTesterView() {
        add(OnlineHelpLinks.header("Rules Tester", ZrHelpPage.RULES_TESTER));
    }
}
