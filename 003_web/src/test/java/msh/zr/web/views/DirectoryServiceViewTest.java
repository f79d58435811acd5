/*
 * Tests the directory import end to end against an in-memory LDAP server, started once for the
 * class with port 0 and read through getListenPort. The base class empties the database before
 * each test. One test drives the view's form and buttons; the others save settings through the
 * service and call DirectoryServiceSyncService directly. Together they check that a vanished
 * domain is removed with its users and groups, that a domain whose fetch fails keeps its rows
 * while the others update, and that a missing host is reported.
 */
package msh.zr.web.views;

import static com.github.mvysny.kaributesting.v10.LocatorJ._click;
import static com.github.mvysny.kaributesting.v10.LocatorJ._get;
import static com.github.mvysny.kaributesting.v10.LocatorJ._setValue;
import static com.github.mvysny.kaributesting.v10.NotificationsKt.expectNotifications;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.textfield.IntegerField;
import com.vaadin.flow.component.textfield.PasswordField;
import com.vaadin.flow.component.textfield.TextField;

import java.util.List;

import msh.zr.stubs.ldap.DirectoryStub;
import msh.zr.web.KaribuTestBase;
import msh.zr.web.service.DirectoryServiceService;
import msh.zr.web.service.DirectoryServiceSyncService;
import msh.zr.web.service.DirectoryServiceSyncService.SyncResult;
import msh.zr.web.views.directoryservice.DirectoryServiceItem;
import msh.zr.web.views.directoryservice.DirectoryServiceView;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/** The import from an in-memory directory loaded with the stand-in's directory.ldif. */
class DirectoryServiceViewTest extends KaribuTestBase {

    /**
     * Relative path, resolved against the working directory of the test run.
     */
    private static final String LDIF = "../stubs/ldap/directory.ldif";
    private static final String BIND_DN = "uid=zimbra,cn=admins,cn=zimbra";
    /**
     * Static and shared by every test in the class; since some tests delete entries, each test
     * that needs the full data re-imports the LDIF first.
     */
    private static InMemoryDirectoryServer directory;

    @Autowired
    DirectoryServiceService settingsService;
    @Autowired
    DirectoryServiceSyncService syncService;

    @BeforeAll
    static void startDirectory() throws Exception {
        directory = DirectoryStub.start(0, BIND_DN, "zimbra", LDIF);
    }

    @AfterAll
    static void stopDirectory() {
        directory.shutDown(true);
    }

    /**
     * Stores the settings through the service rather than the form, leaving SSL off and the
     * discovery base DN null.
     */
    private void saveSettings() {
        DirectoryServiceItem settings = new DirectoryServiceItem();
        settings.setHost("127.0.0.1");
        settings.setPort(directory.getListenPort());
        settings.setBindDn(BIND_DN);
        settings.setPassword("zimbra");
        settingsService.save(settings);
    }

    /**
     * Reads a one-column query as strings; the SQL joins columns with ||, so each row compares as
     * text such as "example.com 2 1".
     */
    private List<String> rows(String sql) {
        return jdbc.sql(sql).query(String.class).list();
    }

    @Test
    void syncNowImportsTheSavedDirectory() throws Exception {
        // Passing true clears the server before loading, which restores entries that another test
        // deleted.
        directory.importFromLDIF(true, LDIF);
        login("admin", "ROLE_ADMIN");
        UI.getCurrent().navigate(DirectoryServiceView.class);
        _setValue(_get(TextField.class, spec -> spec.withLabel("Host")), "127.0.0.1");
        // The form has a single IntegerField and a single PasswordField, so these lookups need no
        // label.
        _setValue(_get(IntegerField.class), directory.getListenPort());
        _setValue(_get(TextField.class, spec -> spec.withLabel("Bind DN")), BIND_DN);
        _setValue(_get(PasswordField.class), "zimbra");
        // Save comes before Sync now because the sync works from the saved settings, not from the
        // form.
        _click(_get(Button.class, spec -> spec.withText("Save")));
        _click(_get(Button.class, spec -> spec.withText("Sync now")));

        // The counts add up from the table below: example.com has 2 users and 1 group, example.org
        // has 1 and 1, giving 2 domains, 3 users and 2 groups.
        expectNotifications("Settings saved.", "Synced 2 domain(s): 3 user(s), 2 group(s), 0 failed domain(s)");
        assertEquals(List.of("example.com 2 1", "example.org 1 1"),
                rows("SELECT name || ' ' || user_count || ' ' || group_count FROM domain_attributes ORDER BY name"));
        // Asserts that no synced domain row has an empty last_synced_at.
        assertFalse(rows("SELECT last_synced_at FROM domain_attributes WHERE last_synced_at = ''").size() > 0);
        // Aliases are stored comma-joined and the photo as text. The second and third rows end in
        // a space because those users have no photo.
        assertEquals(List.of("alice@example.com a.smith@example.com,sales.lead@example.com /9j/4AAQSkZJRgABAQAAAQABAAD/2Q==",
                        "bob@example.com robert@example.com ", "carol@example.org c.white@example.org "),
                rows("SELECT email || ' ' || aliases || ' ' || photo FROM user_attributes ORDER BY email"));
        // member_ids holds the members' emails comma-joined; only the group named sales is
        // checked.
        assertEquals(List.of("sales@example.com alice@example.com,bob@example.com team@example.com"),
                rows("SELECT email || ' ' || member_ids || ' ' || aliases FROM group_attributes WHERE name = 'sales'"));
    }

    @Test
    void syncNowWithoutAHostShowsTheServiceMessage() {
        login("admin", "ROLE_ADMIN");
        UI.getCurrent().navigate(DirectoryServiceView.class);
        // The base class emptied directory_service and nothing was saved, so no host is set when
        // the sync runs.
        _click(_get(Button.class, spec -> spec.withText("Sync now")));

        expectNotifications("Directory service host is not configured");
        // The notification shows the exception's message; calling the service directly confirms
        // that it throws IllegalStateException.
        assertThrows(IllegalStateException.class, syncService::sync);
    }

    @Test
    void aDomainGoneFromTheDirectoryIsDeletedWithItsUsersAndGroups() throws Exception {
        directory.importFromLDIF(true, LDIF);
        saveSettings();
        syncService.sync();
        // Removes the example.org domain and everything under it, so the next sync no longer finds
        // it.
        directory.deleteSubtree("dc=example,dc=org");

        // domains() now counts only example.com, and the rows below show that example.org's users
        // and group are gone with it.
        assertEquals(1, syncService.sync().domains());
        assertEquals(List.of("example.com"), rows("SELECT name FROM domain_attributes"));
        assertEquals(List.of("alice@example.com", "bob@example.com"), rows("SELECT email FROM user_attributes ORDER BY email"));
        assertEquals(List.of("sales@example.com"), rows("SELECT email FROM group_attributes"));
    }

    @Test
    void aDomainWhoseFetchFailsKeepsItsRowsWhileTheOthersSync() throws Exception {
        directory.importFromLDIF(true, LDIF);
        saveSettings();
        syncService.sync();
        // Points example.org's user search base at ou=gone, which does not exist in the directory,
        // so that domain's fetch fails on the next sync.
        directory.modify("dc=example,dc=org", new Modification(ModificationType.ADD,
                "zimbraDomainDefaultUserSearchBase", "ou=gone,dc=example,dc=org"));
        // Removing a user from the healthy domain shows that it still syncs while the other domain
        // fails.
        directory.delete("uid=bob,ou=people,dc=example,dc=com");

        SyncResult result = syncService.sync();
        assertEquals(1, result.failedDomains());
        // The failed domain keeps its user, while the deleted example.com user is gone.
        assertEquals(List.of("alice@example.com", "carol@example.org"), rows("SELECT email FROM user_attributes ORDER BY email"));
        // example.com's user count drops from 2 to 1; example.org keeps its earlier count of 1
        // because its rows were left alone.
        assertEquals(List.of("example.com 1", "example.org 1"),
                rows("SELECT name || ' ' || user_count FROM domain_attributes ORDER BY name"));
    }
}
