/*
 * Fills one SQLite file with a row or two in each settings table. It then checks that
 * SqlitePostfixMilterSettingsReader returns every section: server config, signature patterns,
 * templates, attachments, policy groups with their conditions, actions and schedules, and the
 * signature, disclaimer and autoresponder rules.
 */
package msh.zr.store;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import msh.app.lib.settings.PolicyRuleGroup;
import msh.app.lib.settings.PostfixMilterSettings;
import msh.app.lib.settings.Rule;
import msh.app.lib.settings.RuleSchedule;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SqlitePostfixMilterSettingsReaderTest {

    @TempDir
    Path dir;

    @Test
    void readsEverySection() throws Exception {
        // Serves only as the base that file names are resolved against; the test never creates it.
        Path attachments = dir.resolve("attachments");
        PostfixMilterSettings settings = new SqlitePostfixMilterSettingsReader(TestDatabase.create(dir.resolve("zr.db"),
                "INSERT INTO server_config VALUES ('smtp.port', '10025')",
                "INSERT INTO signature_position_patterns VALUES ('PLAIN', '^--$', 0)",
                "INSERT INTO templates VALUES (1, 'Sig', '<p>Hi</p>', 'Hi')",
                "INSERT INTO stored_attachments VALUES (1, 'Terms', 'terms.pdf')",
                "INSERT INTO policy_rule_groups VALUES (1, 'Inbound', 1, 2), (2, 'Empty', 0, 1)",
                "INSERT INTO policy_rules VALUES (10, 1, 'Block exe', 1, 0)",
                "INSERT INTO rule_conditions VALUES ('POLICY', 10, 0, '{\"type\":\"attachment\",\"ext\":\"exe\"}')",
                "INSERT INTO rule_actions VALUES (10, 0, '{\"type\":\"reject\"}')",
                "INSERT INTO rule_schedules VALUES ('POLICY', 10, '2026-01-01', NULL)",
                "INSERT INTO signature_rules VALUES (20, 'Sales', 1, 0, 1)",
                "INSERT INTO rule_conditions VALUES ('SIGNATURE', 20, 0, '{\"type\":\"sender\"}')",
                "INSERT INTO rule_schedules VALUES ('SIGNATURE', 20, NULL, '2027-01-01')",
                "INSERT INTO disclaimer_rules VALUES (30, 'Legal', 0, 0, NULL)",
                "INSERT INTO autoresponder_rules VALUES (40, 'Away', 1, 0, 1, '{\"days\":3}')"),
                new ObjectMapper(), attachments).read();

        // Exactly one config row is expected back, under its name.
        assertEquals(Map.of("smtp.port", "10025"), settings.getServerConfig());
        // Only a PLAIN pattern is stored, so the plain list holds exactly that one item.
        assertEquals(List.of("^--$"), settings.getSignatureSettings().getPlainItems());
        assertEquals("<p>Hi</p>", settings.getTemplatesDescCollection().get(0).getHtml());
        assertEquals(attachments.resolve("terms.pdf"), settings.getAttachmentsDescCollection().get(0).getPath());

        List<PolicyRuleGroup> groups = settings.getPolicyRules();
        // Empty comes first although it was inserted second, so groups follow sort_order, not
        // insertion order or id.
        assertEquals(List.of("Empty", "Inbound"), groups.stream().map(PolicyRuleGroup::getName).toList());
        // A group with no policy_rules rows is still returned, with an empty rule list, through
        // the LEFT JOIN.
        assertTrue(groups.get(0).getRules().isEmpty());
        Rule policy = groups.get(1).getRules().get(0);
        // The stored JSON text is parsed into maps, so the comparison is by content, not by
        // string.
        assertEquals(List.of(Map.of("type", "attachment", "ext", "exe")), policy.getConditions());
        assertEquals(List.of(Map.of("type", "reject")), policy.getActions());
        // A NULL valid_to must stay null in the schedule.
        assertEquals(new RuleSchedule("2026-01-01", null), policy.getSchedule());

        Rule signature = settings.getSignatureRules().get(0);
        // The signature rule keeps its template_id of 1.
        assertEquals(1L, signature.getTemplateId());
        assertEquals(List.of(Map.of("type", "sender")), signature.getConditions());
        // The SIGNATURE rows are read under their own kind, separate from the POLICY rows, and
        // here only valid_from is NULL.
        assertEquals(new RuleSchedule(null, "2027-01-01"), signature.getSchedule());

        Rule disclaimer = settings.getDisclaimerRules().get(0);
        assertFalse(disclaimer.isActive());
        // The disclaimer's NULL template_id must come back as null, not 0.
        assertNull(disclaimer.getTemplateId());
        // No condition rows exist for this rule, so the default empty list is expected.
        assertTrue(disclaimer.getConditions().isEmpty());

        // Jackson reads the small number 3 as an Integer, so it equals the Integer 3 in Map.of.
        assertEquals(Map.of("days", 3), settings.getAutoresponderRules().get(0).getOptions());
    }
}
