/*
 * Holds the read path that the signature, disclaimer and autoresponder readers share. Each
 * subclass passes its kind and table. read loads that kind's conditions and schedules by rule id,
 * maps each table row, and then lets readExtra add the columns of that kind.
 */
package msh.zr.store.rules;

import java.sql.ResultSet;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import msh.app.lib.settings.Rule;
import msh.app.lib.settings.RuleSchedule;
import msh.zr.store.JdbcReader;

/**
 * Reads a table of rules that each insert a template: signature, disclaimer and autoresponder
 * rules, in sort_order, each with its conditions and schedule.
 */
public abstract class TemplateRulesReader extends JdbcReader {

    private final String ruleKind;
    private final String sql;
    private final RuleConditionsReader conditionsReader;
    private final RuleSchedulerReader schedulerReader;

    protected TemplateRulesReader(DataSource dataSource, String ruleKind, String table,
            RuleConditionsReader conditionsReader, RuleSchedulerReader schedulerReader) {
        super(dataSource);
        this.ruleKind = ruleKind;
        // SELECT * lets readExtra reach columns that the shared mapping does not name, such as
        // options.
        this.sql = "SELECT * FROM " + table + " ORDER BY sort_order, id";
        this.conditionsReader = conditionsReader;
        this.schedulerReader = schedulerReader;
    }

    public List<Rule> read() {
        Map<Long, List<Map<String, Object>>> conditions = conditionsReader.read(ruleKind);
        Map<Long, RuleSchedule> schedules = schedulerReader.read(ruleKind);
        return query(sql, rs -> {
            Rule rule = new Rule();
            rule.setId(rs.getLong("id"));
            rule.setName(rs.getString("name"));
            rule.setActive(rs.getBoolean("active"));
            // A NULL template_id stays null rather than becoming 0, as with a disclaimer that has
            // no template.
            rule.setTemplateId(nullableLong(rs, "template_id"));
            // The id is set first because both lookups are keyed on it.
            rule.setConditions(conditions.getOrDefault(rule.getId(), List.of()));
            rule.setSchedule(schedules.get(rule.getId()));
            // Runs last, after the shared fields are set. Anything it throws is wrapped by query
            // as IllegalStateException.
            readExtra(rule, rs);
            return rule;
        });
    }

    /** Reads the columns that only one kind of rule has. */
    protected void readExtra(Rule rule, ResultSet rs) throws Exception {
    }
}
