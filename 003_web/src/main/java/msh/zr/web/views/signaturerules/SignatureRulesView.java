/*
 * Serves signature-rules inside MainLayout to any authenticated user. The page holds nothing but
 * the header from OnlineHelpLinks.header for the SIGNATURE_RULES help page.
 */
package msh.zr.web.views.signaturerules;

import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.router.PageTitle;
import com.vaadin.flow.router.Route;

import jakarta.annotation.security.PermitAll;

import msh.zr.web.help.OnlineHelpLinks;
import msh.zr.web.help.ZrHelpPage;
import msh.zr.web.views.MainLayout;

@Route(value = "signature-rules", layout = MainLayout.class)
@PageTitle("Signature Rules - MSH Zimbra Rules")
@PermitAll
public class SignatureRulesView extends VerticalLayout {

    public SignatureRulesView() {
        add(OnlineHelpLinks.header("Signature Rules", ZrHelpPage.SIGNATURE_RULES));
    }
}
