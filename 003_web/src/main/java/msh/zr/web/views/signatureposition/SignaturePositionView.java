/*
 * Routes signature-position inside MainLayout for any authenticated user. The view shows only the
 * header that OnlineHelpLinks.header builds for the SIGNATURE_POSITION help page.
 */
package msh.zr.web.views.signatureposition;

import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.router.PageTitle;
import com.vaadin.flow.router.Route;

import jakarta.annotation.security.PermitAll;

import msh.zr.web.help.OnlineHelpLinks;
import msh.zr.web.help.ZrHelpPage;
import msh.zr.web.views.MainLayout;

@Route(value = "signature-position", layout = MainLayout.class)
@PageTitle("Signature Position - MSH Zimbra Rules")
@PermitAll
public class SignaturePositionView extends VerticalLayout {

    public SignaturePositionView() {
        add(OnlineHelpLinks.header("Signature Position", ZrHelpPage.SIGNATURE_POSITION));
    }
}
