/*
 * Reads signature_rules as template rules of kind SIGNATURE, using only the shared columns.
 */
package msh.zr.store.rules;

import javax.sql.DataSource;

public class SignatureRulesReader extends TemplateRulesReader {

    public SignatureRulesReader(DataSource dataSource, RuleConditionsReader conditionsReader,
            RuleSchedulerReader schedulerReader) {
        super(dataSource, "SIGNATURE", "signature_rules", conditionsReader, schedulerReader);
    }
}
