/*
 * Assembles the whole milter configuration from one DataSource by handing each section to its own
 * reader. The constructor builds every reader once. It shares one condition reader and one
 * scheduler reader among the policy, signature, disclaimer and autoresponder rule readers, and
 * gives the action reader only to the policy reader. read then calls each reader in turn and sets
 * its result on a fresh PostfixMilterSettings.
 */
package msh.zr.store;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.file.Path;

import javax.sql.DataSource;

import msh.app.lib.settings.PostfixMilterSettings;
import msh.zr.store.rules.AutoresponderRulesReader;
import msh.zr.store.rules.DisclaimerRulesReader;
import msh.zr.store.rules.PolicyRulesReader;
import msh.zr.store.rules.RuleActionsReader;
import msh.zr.store.rules.RuleConditionsReader;
import msh.zr.store.rules.RuleSchedulerReader;
import msh.zr.store.rules.SignatureRulesReader;
import msh.zr.store.rules.TemplatesReader;

public class SqlitePostfixMilterSettingsReader {

    /**
     * The readers are kept for the object's lifetime, so repeated read calls reuse the same
     * instances.
     */
    private final TemplatesReader templatesReader;
    private final StoredAttachmentsReader storedAttachmentsReader;
    private final PolicyRulesReader policyRulesReader;
    private final SignatureRulesReader signatureRulesReader;
    private final DisclaimerRulesReader disclaimerRulesReader;
    private final AutoresponderRulesReader autoresponderRulesReader;
    private final ServerConfigReader serverConfigReader;
    private final SignaturePositionReader signaturePositionReader;

    /**
     * The ObjectMapper goes only to the condition, action and autoresponder readers, and
     * attachmentsDir only to the stored attachments reader.
     */
    public SqlitePostfixMilterSettingsReader(DataSource dataSource, ObjectMapper objectMapper, Path attachmentsDir) {
        RuleConditionsReader conditionsReader = new RuleConditionsReader(dataSource, objectMapper);
        RuleActionsReader actionsReader = new RuleActionsReader(dataSource, objectMapper);
        RuleSchedulerReader schedulerReader = new RuleSchedulerReader(dataSource);
        this.serverConfigReader = new ServerConfigReader(dataSource);
        this.signaturePositionReader = new SignaturePositionReader(dataSource);
        this.templatesReader = new TemplatesReader(dataSource);
        this.storedAttachmentsReader = new StoredAttachmentsReader(dataSource, attachmentsDir);
        this.policyRulesReader = new PolicyRulesReader(dataSource, conditionsReader, actionsReader, schedulerReader);
        this.signatureRulesReader = new SignatureRulesReader(dataSource, conditionsReader, schedulerReader);
        this.disclaimerRulesReader = new DisclaimerRulesReader(dataSource, conditionsReader, schedulerReader);
        this.autoresponderRulesReader = new AutoresponderRulesReader(dataSource, conditionsReader, schedulerReader, objectMapper);
    }

    /**
     * Each call runs every reader again and returns a new object. An exception escaping any reader
     * stops the sequence, so no partly filled settings are returned.
     */
    public PostfixMilterSettings read() {
        PostfixMilterSettings settings = new PostfixMilterSettings();
        settings.setServerConfig(serverConfigReader.read());
        // This section is never left unset by a query failure, because SignaturePositionReader
        // returns its defaults in that case.
        settings.setSignatureSettings(signaturePositionReader.read());
        settings.setTemplatesDescCollection(templatesReader.read());
        settings.setAttachmentsDescCollection(storedAttachmentsReader.read());
        settings.setPolicyRules(policyRulesReader.read());
        settings.setSignatureRules(signatureRulesReader.read());
        settings.setDisclaimerRules(disclaimerRulesReader.read());
        settings.setAutoresponderRules(autoresponderRulesReader.read());
        return settings;
    }
}
