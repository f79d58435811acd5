/*
 * Edits the directory connection settings and starts an import from the directory. The constructor
 * binds six form fields to the DirectoryServiceItem that DirectoryServiceService loads, so edits
 * change that bean in place, and Save writes the bean back. Sync now calls
 * DirectoryServiceSyncService.sync with no arguments, so it takes no values from the form.
 * Success, partial failure and errors each appear as a notification.
 */
package msh.zr.web.views.directoryservice;

import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.checkbox.Checkbox;
import com.vaadin.flow.component.formlayout.FormLayout;
import com.vaadin.flow.component.notification.Notification;
import com.vaadin.flow.component.notification.NotificationVariant;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.textfield.IntegerField;
import com.vaadin.flow.component.textfield.PasswordField;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.data.binder.Binder;
import com.vaadin.flow.router.PageTitle;
import com.vaadin.flow.router.Route;

import jakarta.annotation.security.PermitAll;

import msh.zr.web.help.OnlineHelpLinks;
import msh.zr.web.help.ZrHelpPage;
import msh.zr.web.service.DirectoryServiceService;
import msh.zr.web.service.DirectoryServiceSyncService;
import msh.zr.web.service.DirectoryServiceSyncService.SyncResult;
import msh.zr.web.views.MainLayout;

/**
 * The directory settings, and the import of the directory's domains, users and groups.
 */
@Route(value = "directory-service", layout = MainLayout.class)
@PageTitle("Directory Service - MSH Zimbra Rules")
@PermitAll
public class DirectoryServiceView extends VerticalLayout {

    /**
     * Transient, so the service is left out if the view is serialized with the session.
     */
    private final transient DirectoryServiceSyncService syncService;

    public DirectoryServiceView(DirectoryServiceService service, DirectoryServiceSyncService syncService) {
        this.syncService = syncService;

        // Fields are bound by property name, so each string must name a DirectoryServiceItem
        // property; a misspelt name fails when the view is built, not when it is saved.
        Binder<DirectoryServiceItem> binder = new Binder<>(DirectoryServiceItem.class);
        TextField wndTextFieldHost = new TextField("Host");
        IntegerField wndIntegerFieldPort = new IntegerField("Port");
        Checkbox wndCheckboxSsl = new Checkbox("Use SSL");
        TextField wndTextFieldBindDn = new TextField("Bind DN");
        PasswordField wndPasswordField = new PasswordField("Password");
        TextField wndTextFieldDiscoveryBaseDn = new TextField("Discovery base DN");
        binder.bind(wndTextFieldHost, "host");
        // The Integer port is 389 on a new item and becomes null when the user clears the field.
        binder.bind(wndIntegerFieldPort, "port");
        binder.bind(wndCheckboxSsl, "useSsl");
        binder.bind(wndTextFieldBindDn, "bindDn");
        binder.bind(wndPasswordField, "password");
        binder.bind(wndTextFieldDiscoveryBaseDn, "discoveryBaseDn");
        // setBean leaves the binding unbuffered, so each valid field change goes straight into
        // this bean; that is why Save can simply hand getBean() to the service.
        binder.setBean(service.getSettings());

        Button wndButtonSave = new Button("Save", e -> {
            // No validators are bound, so whatever the fields hold is written without any check.
            service.save(binder.getBean());
            Notification.show("Settings saved.", 3000, Notification.Position.BOTTOM_START)
                    .addThemeVariants(NotificationVariant.LUMO_SUCCESS);
        });
        wndButtonSave.addThemeVariants(ButtonVariant.LUMO_PRIMARY);
        Button wndButtonSync = new Button("Sync now", e -> sync());

        add(OnlineHelpLinks.header("Directory Service", ZrHelpPage.DIRECTORY_SERVICE),
                new FormLayout(wndTextFieldHost, wndIntegerFieldPort, wndCheckboxSsl, wndTextFieldBindDn,
                        wndPasswordField, wndTextFieldDiscoveryBaseDn),
                new HorizontalLayout(wndButtonSave, wndButtonSync));
    }

    /** Imports the directory with the saved settings and shows what it found. */
    private void sync() {
        try {
            // Counts come from the SyncResult. Any failed domain switches the theme to warning, so
            // 2 domains with 1 failed shows a warning, not success.
            SyncResult result = syncService.sync();
            Notification.show("Synced %d domain(s): %d user(s), %d group(s), %d failed domain(s)".formatted(
                            result.domains(), result.totalUsers(), result.totalGroups(), result.failedDomains()),
                            5000, Notification.Position.BOTTOM_START)
                    .addThemeVariants(result.failedDomains() == 0
                            ? NotificationVariant.LUMO_SUCCESS : NotificationVariant.LUMO_WARNING);
        } catch (Exception ex) {
            // Any exception shows its message as an error notification instead of reaching the
            // UI's error handler; with no host saved, this shows "Directory service host is not
            // configured".
            Notification.show(ex.getMessage(), 5000, Notification.Position.BOTTOM_START)
                    .addThemeVariants(NotificationVariant.LUMO_ERROR);
        }
    }
}
