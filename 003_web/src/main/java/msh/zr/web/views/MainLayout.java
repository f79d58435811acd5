/*
 * Builds the application shell: a navbar header holding a drawer toggle, a title and a per-user
 * menu, and a side drawer of grouped navigation links. The constructor builds the header and the
 * drawer once. After every navigation, afterNavigation rewrites four rule badges with
 * "active/total" counts and refreshes the license nav item, so only those parts change after
 * construction. The admin check runs once, in createDrawer, and decides which settings links
 * exist. The user menu opens an About dialog and a change-password dialog, and that dialog
 * validates its fields before calling AppUserService.changeOwnPassword.
 */
package msh.zr.web.views;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.applayout.AppLayout;
import com.vaadin.flow.component.applayout.DrawerToggle;
import com.vaadin.flow.component.badge.Badge;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.contextmenu.MenuItem;
import com.vaadin.flow.component.contextmenu.SubMenu;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.html.Anchor;
import com.vaadin.flow.component.html.H1;
import com.vaadin.flow.component.html.Hr;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.menubar.MenuBar;
import com.vaadin.flow.component.menubar.MenuBarVariant;
import com.vaadin.flow.component.notification.Notification;
import com.vaadin.flow.component.notification.NotificationVariant;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.sidenav.SideNav;
import com.vaadin.flow.component.sidenav.SideNavItem;
import com.vaadin.flow.component.textfield.PasswordField;
import com.vaadin.flow.router.AfterNavigationEvent;
import com.vaadin.flow.router.AfterNavigationObserver;
import com.vaadin.flow.spring.security.AuthenticationContext;

import jakarta.annotation.security.PermitAll;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

import msh.zr.web.demo.DemoMode;
import msh.zr.web.help.OnlineHelpLinks;
import msh.zr.web.help.ZrHelpPage;
import msh.zr.web.service.AppUserService;
import msh.zr.web.service.AutoresponderRulesService;
import msh.zr.web.service.DisclaimerRulesService;
import msh.zr.web.service.LicenseService;
import msh.zr.web.service.PolicyRulesService;
import msh.zr.web.service.SignatureRulesService;
import msh.zr.web.views.accesscontrol.AccessControlView;
import msh.zr.web.views.attachments.AttachmentsView;
import msh.zr.web.views.autoresponderrules.AutoresponderRuleItem;
import msh.zr.web.views.autoresponderrules.AutoresponderRulesView;
import msh.zr.web.views.diagnosticlogging.DiagnosticLoggingView;
import msh.zr.web.views.directoryservice.DirectoryServiceView;
import msh.zr.web.views.disclaimerrules.DisclaimerRuleItem;
import msh.zr.web.views.disclaimerrules.DisclaimerRulesView;
import msh.zr.web.views.domains.DomainsView;
import msh.zr.web.views.events.EventsHistoryView;
import msh.zr.web.views.policyrules.PolicyRuleGroupItem;
import msh.zr.web.views.policyrules.PolicyRulesView;
import msh.zr.web.views.rulestester.RulesTesterView;
import msh.zr.web.views.serverconfig.ServerConfigView;
import msh.zr.web.views.signatureposition.SignaturePositionView;
import msh.zr.web.views.signaturerules.SignatureRuleItem;
import msh.zr.web.views.signaturerules.SignatureRulesView;
import msh.zr.web.views.templates.TemplatesView;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.info.BuildProperties;
import org.springframework.security.core.userdetails.UserDetails;

@PermitAll
public class MainLayout extends AppLayout implements AfterNavigationObserver {

    /**
     * Service references are transient, so Java serialization of the layout skips them.
     */
    private final transient AuthenticationContext authContext;
    private final transient AppUserService appUserService;
    private final transient PolicyRulesService policyRulesService;
    private final transient SignatureRulesService signatureRulesService;
    private final transient DisclaimerRulesService disclaimerRulesService;
    private final transient AutoresponderRulesService autoresponderRulesService;
    private final transient LicenseService licenseService;
    /**
     * Resolved once in the constructor and shown in the About dialog.
     */
    private final transient String applicationVersion;

    /**
     * Each badge is created once. It is attached as the suffix of its nav item in createDrawer and
     * its text is rewritten in updateRuleBadges, so both places must use this same instance. Until
     * the first navigation event the badges have no text.
     */
    private final Badge wndBadgePolicyRules = new Badge();
    private final Badge wndBadgeSignatureRules = new Badge();
    private final Badge wndBadgeDisclaimerRules = new Badge();
    private final Badge wndBadgeAutoresponderRules = new Badge();

    /**
     * Placed alone in the bottom drawer group and refreshed by updateLicenseIndicator after each
     * navigation.
     */
    private final LicenseNavItem wndNavItemLicense = new LicenseNavItem();

    /**
     * Header is built before the drawer. Both rely on authContext, so the fields must be assigned
     * first, as they are here.
     */
    public MainLayout(
            AuthenticationContext authContext,
            AppUserService appUserService,
            PolicyRulesService policyRulesService,
            SignatureRulesService signatureRulesService,
            DisclaimerRulesService disclaimerRulesService,
            AutoresponderRulesService autoresponderRulesService,
            LicenseService licenseService,
            ObjectProvider<BuildProperties> buildProperties) {
        this.authContext = authContext;
        this.appUserService = appUserService;
        this.policyRulesService = policyRulesService;
        this.signatureRulesService = signatureRulesService;
        this.disclaimerRulesService = disclaimerRulesService;
        this.autoresponderRulesService = autoresponderRulesService;
        this.licenseService = licenseService;
        // getIfAvailable returns null when no BuildProperties bean is present. The version then
        // falls back to "development", as it does when build info was not generated.
        this.applicationVersion = Optional.ofNullable(buildProperties.getIfAvailable())
                .map(BuildProperties::getVersion)
                .orElse("development");
        createHeader();
        createDrawer();

    }

    /**
     * Example: 3 active rules out of 5 gives "3/5", and an empty list gives "0/0". active is long
     * because Stream.count returns long, while List.size returns int.
     */
    private static void setBadgeCounts(Badge badge, long active, int total) {
        badge.setText("%d/%d".formatted(active, total));
    }

    /**
     * The icon is created fresh for each item. The badge is the shared field instance, so later
     * text updates show in the drawer without rebuilding it.
     */
    private static SideNavItem navItemWithBadge(String label, Class<? extends Component> view,
            VaadinIcon icon, Badge badge) {
        SideNavItem item = new SideNavItem(label, view, icon.create());
        item.setSuffixComponent(badge);
        return item;
    }

    /**
     * Runs after each navigation to a route that uses this layout. Each run queries all four rule
     * services and the license service, so counts reflect edits saved on earlier pages.
     */
    @Override
    public void afterNavigation(AfterNavigationEvent event) {
        updateRuleBadges();
        updateLicenseIndicator();
    }

    private void updateLicenseIndicator() {
        // Passes getLicense as a method reference rather than a fetched value, and the nav item
        // obtains the license through it.
        wndNavItemLicense.refresh(licenseService::getLicense);
    }

    /**
     * Each list is fetched once and used for both numbers, so active and total come from the same
     * read. Policy rules are counted per group rather than per rule.
     */
    private void updateRuleBadges() {
        List<PolicyRuleGroupItem> policyGroups = policyRulesService.getGroups();
        setBadgeCounts(wndBadgePolicyRules,
                policyGroups.stream().filter(PolicyRuleGroupItem::isActive).count(),
                policyGroups.size());

        List<SignatureRuleItem> signatures = signatureRulesService.getRules();
        setBadgeCounts(wndBadgeSignatureRules,
                signatures.stream().filter(SignatureRuleItem::isActive).count(),
                signatures.size());

        List<DisclaimerRuleItem> disclaimers = disclaimerRulesService.getRules();
        setBadgeCounts(wndBadgeDisclaimerRules,
                disclaimers.stream().filter(DisclaimerRuleItem::isActive).count(),
                disclaimers.size());

        List<AutoresponderRuleItem> autoresponders = autoresponderRulesService.getRules();
        setBadgeCounts(wndBadgeAutoresponderRules,
                autoresponders.stream().filter(AutoresponderRuleItem::isActive).count(),
                autoresponders.size());
    }

    /**
     * True only when the authenticated principal holds an authority exactly equal to "ROLE_ADMIN".
     * With no authenticated UserDetails the result is false. It is called only while building the
     * drawer, so a role change shows only when a new layout is built.
     */
    private boolean isAdmin() {
        return authContext.getAuthenticatedUser(UserDetails.class)
                .map(u -> u.getAuthorities().stream()
                .anyMatch(a -> "ROLE_ADMIN".equals(a.getAuthority())))
                .orElse(false);
    }

    private void createHeader() {
        // The demo suffix is fixed at build time from DemoMode.
        H1 title = new H1(DemoMode.enabled() ? "Mailflow Studio - Demo" : "Mailflow Studio");
        title.addClassNames("text-l", "m-0");

        HorizontalLayout header = new HorizontalLayout(
                new DrawerToggle(),
                title
        );

        header.setDefaultVerticalComponentAlignment(FlexComponent.Alignment.CENTER);
        // Expanding the title makes it take the free width, which pushes the user menu to the
        // right edge.
        header.expand(title);
        header.setWidthFull();
        header.addClassNames("py-0", "px-m");

        // The menu is added only when there is an authenticated UserDetails principal. Otherwise
        // the header holds just the toggle and the title.
        authContext.getAuthenticatedUser(UserDetails.class)
                .ifPresent(u -> header.add(buildUserMenu(u.getUsername())));

        addToNavbar(header);
    }

    /**
     * The username is the only top-level item, and every action sits in its submenu.
     */
    private MenuBar buildUserMenu(String username) {
        MenuBar wndMenuBarUser = new MenuBar();

        wndMenuBarUser.addThemeVariants(MenuBarVariant.LUMO_TERTIARY);

        MenuItem root = wndMenuBarUser.addItem(username);
        SubMenu subMenu = root.getSubMenu();
        // The separator is skipped together with Change Password, so a protected demo account's
        // submenu does not start with a separator.
        if (!isProtectedDemoAccount(username)) {
            subMenu.addItem("Change Password...", e -> openChangePasswordDialog(username));
            subMenu.addSeparator();
        }
        subMenu.addItem("About", e -> openAboutDialog());
        subMenu.addSeparator();
        subMenu.addItem("Logout", e -> authContext.logout());

        return wndMenuBarUser;
    }

    /**
     * Builds a new dialog on each call, showing applicationVersion together with fixed name,
     * company and link texts.
     */
    private void openAboutDialog() {
        Dialog wndDialog = new Dialog();
        wndDialog.setHeaderTitle("About");
        wndDialog.setWidth("380px");

        Span wndName = new Span("Mailflow Studio");
        wndName.getStyle().set("font-size", "var(--aura-font-size-l, 16px)").set("font-weight", "600");

        Span wndVersion = new Span("Version " + applicationVersion);
        wndVersion.getStyle().set("color", "var(--vaadin-text-color-secondary, #6b6b76)");

        Span wndCompany = new Span("Contoso Ltd");

        Anchor wndLinkProduct = new Anchor("https://mailflow.example", "mailflow.example");
        // The "_blank" target opens the link in a new browser tab, keeping the current session
        // page in place.
        wndLinkProduct.setTarget("_blank");

        Anchor wndLinkCompany = new Anchor("https://contoso.example", "contoso.example");
        wndLinkCompany.setTarget("_blank");

        VerticalLayout wndContent = new VerticalLayout(wndName, wndVersion, wndCompany, wndLinkProduct, wndLinkCompany);
        wndContent.setPadding(false);
        wndContent.setSpacing(false);
        wndContent.getStyle().set("gap", "4px");
        wndDialog.add(wndContent);

        // Closing only hides the dialog, and a later About click builds a new one.
        Button wndButtonClose = new Button("Close", e -> wndDialog.close());
        wndDialog.getFooter().add(wndButtonClose);
        OnlineHelpLinks.addToDialog(wndDialog, ZrHelpPage.INTRO);

        wndDialog.open();
    }

    /**
     * Builds a fresh dialog with empty fields on each call. The username is captured from the
     * menu, not read from the fields.
     */
    private void openChangePasswordDialog(String username) {
        Dialog wndDialog = new Dialog();
        wndDialog.setHeaderTitle("Change Password");
        wndDialog.setWidth("420px");

        PasswordField wndPasswordCurrent = new PasswordField("Current password");
        wndPasswordCurrent.setWidthFull();
        PasswordField wndPasswordNew = new PasswordField("New password");
        wndPasswordNew.setWidthFull();
        PasswordField wndPasswordConfirm = new PasswordField("Confirm new password");
        wndPasswordConfirm.setWidthFull();

        VerticalLayout wndFields = new VerticalLayout(wndPasswordCurrent, wndPasswordNew, wndPasswordConfirm);
        wndFields.setPadding(false);
        wndFields.setSpacing(false);
        wndDialog.add(wndFields);

        Button wndButtonSave = new Button("Save");
        wndButtonSave.addThemeVariants(ButtonVariant.LUMO_PRIMARY);
        // The dialog closes only when changePassword returns true. After a validation or service
        // failure it stays open so the field error or notification can be seen and corrected.
        wndButtonSave.addClickListener(e -> {
            if (changePassword(username, wndPasswordCurrent, wndPasswordNew, wndPasswordConfirm)) {
                wndDialog.close();
            }
        });
        Button wndButtonCancel = new Button("Cancel", e -> wndDialog.close());
        wndDialog.getFooter().add(wndButtonCancel, wndButtonSave);
        OnlineHelpLinks.addToDialog(wndDialog, ZrHelpPage.ACCESS_CONTROL_EDIT_AND_REMOVE);

        wndDialog.open();
    }

    /**
     * Checks run in a fixed order: current password blank, new password blank, then confirmation
     * mismatch. The first failure marks only that field and returns false before the service is
     * called. Example: current "a", new "x", confirm "y" flags only the confirm field with
     * "Passwords do not match".
     */
    private boolean changePassword(String username, PasswordField currentField, PasswordField newField, PasswordField confirmField) {
        String current = currentField.getValue();
        String newPassword = newField.getValue();
        String confirm = confirmField.getValue();

        if (Objects.isNull(current) || current.isBlank()) {
            currentField.setInvalid(true);
            currentField.setErrorMessage("Current password is required");
            return false;
        }
        if (Objects.isNull(newPassword) || newPassword.isBlank()) {
            newField.setInvalid(true);
            newField.setErrorMessage("New password is required");
            return false;
        }
        // Objects.equals also covers an empty confirmation. Since the new password is already
        // known to be non-blank, an empty confirmation counts as a mismatch.
        if (!Objects.equals(newPassword, confirm)) {
            confirmField.setInvalid(true);
            confirmField.setErrorMessage("Passwords do not match");
            return false;
        }

        try {
            // A false result from the service is reported as a wrong current password on the
            // current field.
            if (!appUserService.changeOwnPassword(username, current, newPassword)) {
                currentField.setInvalid(true);
                currentField.setErrorMessage("Current password is incorrect");
                return false;
            }
        } catch (IllegalStateException ex) {
            Notification.show(ex.getMessage(), 5000, Notification.Position.BOTTOM_START)
                    .addThemeVariants(NotificationVariant.LUMO_ERROR);
            return false;
        }

        // Success shows a three-second notification, and returning true makes the caller close the
        // dialog.
        Notification.show("Password changed.", 3000, Notification.Position.BOTTOM_START)
                .addThemeVariants(NotificationVariant.LUMO_SUCCESS);
        return true;
    }

    // In demo mode the shared admin account may not change its password.
    private static boolean isProtectedDemoAccount(String username) {
        // The match ignores case, so "Admin" is protected too. Outside demo mode no account is
        // protected.
        return DemoMode.enabled() && "admin".equalsIgnoreCase(username);
    }

    /**
     * Returns a new Hr on each call, because a Vaadin component can have only one parent. Reusing
     * one instance would move it rather than repeat it, so the drawer needs five separate
     * separators.
     */
    private Hr navSeparator() {
        Hr wndSeparator = new Hr();
        wndSeparator.getStyle()
                .set("width", "100%")
                .set("height", "0")
                .set("margin", "0")
                .set("border", "none")
                .set("border-top", "1px solid var(--vaadin-border-color-secondary, #d5d5dc)");
        return wndSeparator;
    }

    /**
     * Groups are stacked top to bottom with a separator between each pair. Only Rules, Content and
     * Settings have titles and can collapse.
     */
    private void createDrawer() {
        SideNav wndNavTop = new SideNav();
        wndNavTop.addItem(
                new SideNavItem("Dashboard", DashboardView.class, VaadinIcon.DASHBOARD.create())
        );

        SideNav wndNavRules = new SideNav("Rules");
        wndNavRules.setCollapsible(true);
        // Each rule link carries its shared badge field, and updateRuleBadges later fills it in.
        wndNavRules.addItem(navItemWithBadge("Policy Rules", PolicyRulesView.class, VaadinIcon.SHIELD, wndBadgePolicyRules));
        wndNavRules.addItem(navItemWithBadge("Signature Rules", SignatureRulesView.class, VaadinIcon.PENCIL, wndBadgeSignatureRules));
        wndNavRules.addItem(navItemWithBadge("Disclaimer Rules", DisclaimerRulesView.class, VaadinIcon.SCALE, wndBadgeDisclaimerRules));
        wndNavRules.addItem(navItemWithBadge("Autoresponder Rules", AutoresponderRulesView.class, VaadinIcon.REPLY, wndBadgeAutoresponderRules));

        SideNav wndNavContent = new SideNav("Content");
        wndNavContent.setCollapsible(true);
        wndNavContent.addItem(
                new SideNavItem("Templates", TemplatesView.class, VaadinIcon.FILE_TEXT.create()),
                new SideNavItem("Attachments", AttachmentsView.class, VaadinIcon.PAPERCLIP.create())
        );

        SideNav wndNavTools = new SideNav();
        wndNavTools.addItem(
                new SideNavItem("Rules Tester", RulesTesterView.class, VaadinIcon.FLASK.create()),
                new SideNavItem("Events History", EventsHistoryView.class, VaadinIcon.TIME_BACKWARD.create())
        );

        SideNav wndNavSettings = new SideNav("Settings");
        wndNavSettings.setCollapsible(true);

        // The five admin links are added only for admins. Domains is added for everyone
        // afterwards, so the Settings group is never empty.
        if (isAdmin()) {
            wndNavSettings.addItem(
                    new SideNavItem("Signature Position", SignaturePositionView.class, VaadinIcon.ALIGN_LEFT.create())
            );
            wndNavSettings.addItem(
                    new SideNavItem("Directory Service", DirectoryServiceView.class, VaadinIcon.USERS.create())
            );
            wndNavSettings.addItem(
                    new SideNavItem("Diagnostic Logging", DiagnosticLoggingView.class, VaadinIcon.STETHOSCOPE.create())
            );
            wndNavSettings.addItem(
                    new SideNavItem("Server Config", ServerConfigView.class, VaadinIcon.SERVER.create())
            );
            wndNavSettings.addItem(
                    new SideNavItem("Access Control", AccessControlView.class, VaadinIcon.LOCK.create())
            );
        }
        wndNavSettings.addItem(
                new SideNavItem("Domains", DomainsView.class, VaadinIcon.GLOBE.create())
        );

        SideNav wndNavBottom = new SideNav();
        // The license item is the same field instance that updateLicenseIndicator refreshes.
        wndNavBottom.addItem(wndNavItemLicense);

        VerticalLayout wndDrawerLayout = new VerticalLayout(
                wndNavTop,
                navSeparator(),
                wndNavRules,
                navSeparator(),
                wndNavContent,
                navSeparator(),
                wndNavTools,
                navSeparator(),
                wndNavSettings,
                navSeparator(),
                wndNavBottom
        );
        wndDrawerLayout.setPadding(false);
        wndDrawerLayout.setSpacing(true);
        // Top padding equals the theme's button height, falling back to 2.25rem, which leaves room
        // above the first group.
        wndDrawerLayout.getStyle().set("padding-top", "var(--vaadin-button-height, 2.25rem)");

        addToDrawer(wndDrawerLayout);
    }

}
