package msh.zr.web.help;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.html.Anchor;
import com.vaadin.flow.component.html.H2;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;

/** Links from the console's pages and dialogs to their online help. */
public final class OnlineHelpLinks {

    private OnlineHelpLinks() {
    }

    /** A page's title with the link to its help beside it. */
    public static Component header(String title, ZrHelpPage page) {
        H2 wndTitle = new H2(title);
        wndTitle.addClassNames("text-xl", "m-0");
        HorizontalLayout wndHeader = new HorizontalLayout(wndTitle, link(page));
        wndHeader.setDefaultVerticalComponentAlignment(FlexComponent.Alignment.BASELINE);
        return wndHeader;
    }

    public static void addToDialog(Dialog dialog, ZrHelpPage page) {
        dialog.getHeader().add(link(page));
    }

    private static Anchor link(ZrHelpPage page) {
        Anchor wndLink = new Anchor(page.url(), "Help");
        wndLink.setTarget("_blank");
        return wndLink;
    }
}
