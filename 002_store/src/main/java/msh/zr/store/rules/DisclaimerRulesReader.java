/*
 * Reads disclaimer_rules as template rules of kind DISCLAIMER, with no columns beyond the shared
 * ones.
 */
package msh.zr.store.rules;

import javax.sql.DataSource;

public class DisclaimerRulesReader extends TemplateRulesReader {

    public DisclaimerRulesReader(DataSource dataSource, RuleConditionsReader conditionsReader,
            RuleSchedulerReader schedulerReader) {
        super(dataSource, "DISCLAIMER", "disclaimer_rules", conditionsReader, schedulerReader);
    }
}
