// Stand-in for the maker's msh library, which can't be had: only the members this project calls.
package msh.app.lib.settings;

import java.util.List;
import java.util.Map;

import lombok.Data;

import msh.app.lib.iface.ISignatureSettings;

/**
 * Everything the mail filter needs, read from the console's database.
 */
@Data
public class PostfixMilterSettings {

    private Map<String, String> serverConfig;
    private ISignatureSettings signatureSettings;
    private List<TemplateDesc> templatesDescCollection;
    private List<AttachmentDesc> attachmentsDescCollection;
    private List<PolicyRuleGroup> policyRules;
    private List<Rule> signatureRules;
    private List<Rule> disclaimerRules;
    private List<Rule> autoresponderRules;
}
