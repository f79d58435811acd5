/*
 * Checks the main layout that surrounds each view: the header title, the user menu with its
 * password and About dialogs, logout, the drawer's role-based items and their routes, the rule
 * badges and the license item. Each test logs in through the base class, navigates to a view and
 * reads components back with Karibu locators. The autowired user service and password encoder
 * check what the password dialog stores.
 */
package msh.zr.web.views;

import static com.github.mvysny.kaributesting.v10.ContextMenuKt._clickItemWithCaption;
import static com.github.mvysny.kaributesting.v10.LocatorJ._click;
import static com.github.mvysny.kaributesting.v10.LocatorJ._find;
import static com.github.mvysny.kaributesting.v10.LocatorJ._get;
import static com.github.mvysny.kaributesting.v10.LocatorJ._setValue;
import static com.github.mvysny.kaributesting.v10.NotificationsKt.expectNotifications;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.badge.Badge;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.contextmenu.MenuItem;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.html.Anchor;
import com.vaadin.flow.component.html.H1;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.menubar.MenuBar;
import com.vaadin.flow.component.sidenav.SideNavItem;
import com.vaadin.flow.component.textfield.PasswordField;
import com.vaadin.flow.router.Route;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Objects;

import msh.zr.core.ZrApp;
import msh.zr.web.KaribuTestBase;
import msh.zr.web.help.ZrHelpPage;
import msh.zr.web.service.AppUserService;
import msh.zr.web.views.events.EventsHistoryView;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.crypto.password.PasswordEncoder;

class MainLayoutTest extends KaribuTestBase {

    @Autowired
    AppUserService appUserService;
    @Autowired
    PasswordEncoder passwordEncoder;

    /**
     * Texts of the submenu under the bar's first item, which the tests treat as the user menu.
     */
    private List<String> userMenu() {
        return _get(MenuBar.class).getItems().get(0).getSubMenu().getItems().stream().map(MenuItem::getText).toList();
    }

    @Test
    void headerHasTheTitleAndTheUserMenu() {
        login("admin", "ROLE_ADMIN");
        UI.getCurrent().navigate(DashboardView.class);

        assertEquals("Mailflow Studio", _get(H1.class).getText());
        assertEquals(List.of("Change Password...", "About", "Logout"), userMenu());
    }

    @Test
    void demoModeMarksTheTitleAndKeepsTheAdminPassword() {
        System.setProperty("zr.demo", "true");
        login("admin", "ROLE_ADMIN");
        UI.getCurrent().navigate(DashboardView.class);

        assertEquals("Mailflow Studio - Demo", _get(H1.class).getText());
        // Demo mode drops Change Password from the menu, so the admin password cannot be changed
        // there.
        assertEquals(List.of("About", "Logout"), userMenu());
    }

    @Test
    void changePasswordChecksTheFieldsAndStoresTheNewPassword() {
        login("admin", "ROLE_ADMIN");
        UI.getCurrent().navigate(DashboardView.class);
        _clickItemWithCaption(_get(MenuBar.class), "Change Password...");
        // The fields come back in form order: current, new, confirm.
        List<PasswordField> fields = _find(PasswordField.class);
        Button save = _get(Button.class, spec -> spec.withText("Save"));

        // Each Save reports one rule at a time in this order, so each step fixes the previous
        // error: current required, new required, new and confirm equal, then current checked
        // against the stored password.
        _click(save);
        assertEquals("Current password is required", fields.get(0).getErrorMessage());
        _setValue(fields.get(0), "wrong");
        _click(save);
        assertEquals("New password is required", fields.get(1).getErrorMessage());
        _setValue(fields.get(1), "new-secret");
        // Confirm differs only by case, so the match check is case-sensitive.
        _setValue(fields.get(2), "new-secreT");
        _click(save);
        assertEquals("Passwords do not match", fields.get(2).getErrorMessage());
        _setValue(fields.get(2), "new-secret");
        _click(save);
        assertEquals("Current password is incorrect", fields.get(0).getErrorMessage());
        _setValue(fields.get(0), "admin-secret");
        _click(save);

        expectNotifications("Password changed.");
        // The stored value is encoded, so it is checked with the encoder rather than compared as
        // text.
        assertTrue(passwordEncoder.matches("new-secret", appUserService.loadUserByUsername("admin").getPassword()));
    }

    @Test
    void changePasswordOfAnAccountThatIsNotStoredShowsTheError() {
        login("ghost", "ROLE_USER");
        UI.getCurrent().navigate(DashboardView.class);
        _clickItemWithCaption(_get(MenuBar.class), "Change Password...");
        List<PasswordField> fields = _find(PasswordField.class);
        // The same value in all three fields passes the field checks, so the failure comes from
        // the missing account and shows as a notification instead.
        fields.forEach(field -> _setValue(field, "secret"));
        _click(_get(Button.class, spec -> spec.withText("Save")));

        expectNotifications("The account ghost cannot be changed");
    }

    @Test
    void aboutShowsTheVersionAndTheLinks() {
        login("admin", "ROLE_ADMIN");
        UI.getCurrent().navigate(DashboardView.class);
        _clickItemWithCaption(_get(MenuBar.class), "About");

        Dialog about = _get(Dialog.class);
        _get(about, Span.class, spec -> spec.withText("Version 1.0.2"));
        // The anchors are expected in this order; the third is the help page's intro link.
        assertEquals(List.of("https://mailflow.example", "https://contoso.example", ZrHelpPage.INTRO.url()),
                _find(about, Anchor.class).stream().map(Anchor::getHref).toList());
    }

    @Test
    void logoutEndsTheLogin() {
        login("admin", "ROLE_ADMIN");
        UI.getCurrent().navigate(DashboardView.class);
        _clickItemWithCaption(_get(MenuBar.class), "Logout");

        // Logout leaves no authentication in the security context.
        assertNull(SecurityContextHolder.getContext().getAuthentication());
    }

    @Test
    void drawerHidesTheAdminItemsFromUsers() {
        login("user", "ROLE_USER");
        UI.getCurrent().navigate(DashboardView.class);

        List<String> labels = _find(SideNavItem.class).stream().map(SideNavItem::getLabel).toList();
        assertTrue(labels.contains("Domains"));
        // A user still gets Domains but none of the five admin items.
        assertFalse(labels.contains("Signature Position") || labels.contains("Directory Service")
                || labels.contains("Diagnostic Logging") || labels.contains("Server Config")
                || labels.contains("Access Control"));
    }

    @Test
    void everyDrawerItemOfAnAdminOpensItsPage() {
        login("admin", "ROLE_ADMIN");
        UI.getCurrent().navigate(DashboardView.class);

        // Items without a path are left out because there is nothing to navigate to; an admin sees
        // 15 items that have one.
        List<SideNavItem> items = _find(SideNavItem.class).stream().filter(item -> item.getPath() != null).toList();
        assertEquals(15, items.size());
        for (SideNavItem item : items) {
            UI.getCurrent().navigate(item.getPath());
            // Each path must exactly equal the Route value of the view it opens.
            assertEquals(item.getPath(), UI.getCurrent().getCurrentView().getClass().getAnnotation(Route.class).value());
        }
    }

    @Test
    void ruleBadgesCountActiveOfTotalAtEachNavigation() {
        sql("INSERT INTO policy_rule_groups (id, name, active) VALUES (1, 'In', 1), (2, 'Out', 0), (3, 'All', 1)",
                "INSERT INTO signature_rules (id, name, active) VALUES (1, 'Sales', 1)",
                "INSERT INTO disclaimer_rules (id, name, active) VALUES (1, 'Legal', 0), (2, 'EU', 1)");
        login("admin", "ROLE_ADMIN");
        UI.getCurrent().navigate(DashboardView.class);
        // Badges show active/total in drawer order. Policy groups 1 and 3 of 3 give 2/3,
        // signatures give 1/1, disclaimers with only EU active of 2 give 1/2, and no
        // autoresponders give 0/0.
        assertEquals(List.of("2/3", "1/1", "1/2", "0/0"), _find(Badge.class).stream().map(Badge::getText).toList());

        sql("INSERT INTO autoresponder_rules (id, name, active) VALUES (1, 'Away', 0)");
        UI.getCurrent().navigate(EventsHistoryView.class);
        // After one inactive autoresponder rule is added, navigating elsewhere shows 0/1, so the
        // counts are read again on each navigation.
        assertEquals(List.of("2/3", "1/1", "1/2", "0/1"), _find(Badge.class).stream().map(Badge::getText).toList());
    }

    @Test
    void licenseItemShowsNoLicenseThenTheRefusedKey() throws Exception {
        Path key = Path.of("target", ZrApp.LICENSE_FILE_NAME);
        // The key file in target is removed first so the item starts at No license.
        Files.deleteIfExists(key);
        login("admin", "ROLE_ADMIN");
        UI.getCurrent().navigate(DashboardView.class);
        assertEquals("No license", _get(_get(LicenseNavItem.class), Span.class).getText());

        Files.writeString(key, "MSHZR-1234-5678");
        try {
            UI.getCurrent().navigate(EventsHistoryView.class);
            // The text carries the reason LicenseValidator.validate gives for any non-blank key.
            assertEquals("License is not valid: key cannot be verified",
                    _get(_get(LicenseNavItem.class), Span.class).getText());
        } finally {
            // Deleting in finally keeps the key file from reaching later tests.
            Files.delete(key);
        }
    }
}
