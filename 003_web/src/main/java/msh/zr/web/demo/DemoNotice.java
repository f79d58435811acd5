/*
 * Builds a full-width tinted box with the title in bold, followed by a colon and the text. For
 * example, bar("Demo", "Mail is not sent") shows "Demo: Mail is not sent".
 */
package msh.zr.web.demo;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.Span;

/** A notice that tells demo users what differs from a live server. */
public final class DemoNotice {

    private DemoNotice() {
    }

    public static Component bar(String title, String text) {
        Span wndTitle = new Span(title + ": ");
        wndTitle.getStyle().set("font-weight", "600");
        Div wndBar = new Div(wndTitle, new Span(text));
        wndBar.setWidthFull();
        wndBar.addClassNames("p-m", "box-border");
        // The tint is Lumo's primary color at 10 percent, with Lumo's medium corner radius.
        wndBar.getStyle().set("background", "var(--lumo-primary-color-10pct)").set("border-radius", "var(--lumo-border-radius-m)");
        return wndBar;
    }
}
