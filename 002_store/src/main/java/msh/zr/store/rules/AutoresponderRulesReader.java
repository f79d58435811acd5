/*
 * Reads autoresponder rules through the shared template-rule path under the kind AUTORESPONDER,
 * and adds each rule's options parsed from a JSON column.
 */
package msh.zr.store.rules;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.sql.ResultSet;
import java.util.Map;

import javax.sql.DataSource;

import msh.app.lib.settings.Rule;

public class AutoresponderRulesReader extends TemplateRulesReader {

    private final ObjectMapper objectMapper;

    public AutoresponderRulesReader(DataSource dataSource, RuleConditionsReader conditionsReader,
            RuleSchedulerReader schedulerReader, ObjectMapper objectMapper) {
        super(dataSource, "AUTORESPONDER", "autoresponder_rules", conditionsReader, schedulerReader);
        this.objectMapper = objectMapper;
    }

    /** The options column holds a JSON object; a rule without one gets no options. */
    @Override
    @SuppressWarnings("unchecked")
    protected void readExtra(Rule rule, ResultSet rs) throws Exception {
        String options = rs.getString("options");
        // A NULL column gives an empty map, not null. Malformed JSON throws here, and the query
        // helper rethrows it as IllegalStateException, so no rule list is returned at all.
        rule.setOptions(options == null ? Map.of() : objectMapper.readValue(options, Map.class));
    }
}
