package msh.zr.web.views;

import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.sidenav.SideNavItem;

import java.util.function.Supplier;

import msh.zr.web.service.LicenseHealth;
import msh.zr.web.views.license.LicenseItem;

/**
 * The drawer's license entry: an icon for the license's health level and its message.
 */
public class LicenseNavItem extends SideNavItem {

    /** In a span of its own, as a long message must wrap where a plain label is cut off. */
    private final Span wndMessage = new Span();

    public LicenseNavItem() {
        super((String) null);
        wndMessage.getStyle().set("white-space", "normal");
        getElement().appendChild(wndMessage.getElement());
    }

    public void refresh(Supplier<LicenseItem> license) {
        LicenseHealth health = LicenseHealth.of(license.get());
        Icon icon = switch (health.level()) {
            case OK -> VaadinIcon.CHECK_CIRCLE.create();
            case WARNING -> VaadinIcon.WARNING.create();
            case ERROR -> VaadinIcon.CLOSE_CIRCLE.create();
        };
        icon.setColor(switch (health.level()) {
            case OK -> "var(--lumo-success-color)";
            case WARNING -> "var(--lumo-warning-color)";
            case ERROR -> "var(--lumo-error-color)";
        });
        setPrefixComponent(icon);
        wndMessage.setText(health.isOk() ? "License" : health.message());
    }
}
