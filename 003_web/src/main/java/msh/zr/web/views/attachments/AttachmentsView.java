/*
 * Serves the attachments route inside MainLayout to any authenticated user. Its content is only
 * the header from OnlineHelpLinks.header for the ATTACHMENTS help page.
 */
package msh.zr.web.views.attachments;

import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.router.PageTitle;
import com.vaadin.flow.router.Route;

import jakarta.annotation.security.PermitAll;

import msh.zr.web.help.OnlineHelpLinks;
import msh.zr.web.help.ZrHelpPage;
import msh.zr.web.views.MainLayout;

@Route(value = "attachments", layout = MainLayout.class)
@PageTitle("Attachments - MSH Zimbra Rules")
@PermitAll
public class AttachmentsView extends VerticalLayout {

    public AttachmentsView() {
        add(OnlineHelpLinks.header("Attachments", ZrHelpPage.ATTACHMENTS));
    }
}
