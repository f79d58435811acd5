/*
 * Builds the policy rule tree in two stages. First the conditions, actions and schedules are each
 * loaded once into maps keyed by rule id. Then one joined query walks groups and their rules, and
 * each rule takes its entries from those maps.
 */
package msh.zr.store.rules;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import msh.app.lib.settings.PolicyRuleGroup;
import msh.app.lib.settings.Rule;
import msh.app.lib.settings.RuleSchedule;
import msh.zr.store.JdbcReader;

/**
 * Reads the policy rule groups in sort_order, each holding its rules in sort_order with their
 * conditions, actions and schedule. A group without rules is read too.
 */
public class PolicyRulesReader extends JdbcReader {

    /**
     * Filters the condition and schedule rows to policy rules; actions are read without a kind.
     */
    private static final String RULE_KIND = "POLICY";

    private final RuleConditionsReader conditionsReader;
    private final RuleActionsReader actionsReader;
    private final RuleSchedulerReader schedulerReader;

    public PolicyRulesReader(DataSource dataSource, RuleConditionsReader conditionsReader,
            RuleActionsReader actionsReader, RuleSchedulerReader schedulerReader) {
        super(dataSource);
        this.conditionsReader = conditionsReader;
        this.actionsReader = actionsReader;
        this.schedulerReader = schedulerReader;
    }

    public List<PolicyRuleGroup> read() {
        // All three maps are complete before the join runs, so each row only does lookups. A
        // failure in any of them throws before any group is built.
        Map<Long, List<Map<String, Object>>> conditions = conditionsReader.read(RULE_KIND);
        Map<Long, List<Map<String, Object>>> actions = actionsReader.read();
        Map<Long, RuleSchedule> schedules = schedulerReader.read(RULE_KIND);
        Map<Long, PolicyRuleGroup> groups = new LinkedHashMap<>();
        // The LEFT JOIN keeps a group that has no rules as one row with NULL rule columns.
        // Ordering by group first keeps each group's rows together, and the rules come in
        // sort_order with id breaking ties.
        query("SELECT g.id AS group_id, g.name AS group_name, g.active AS group_active,"
                + " r.id, r.name, r.active FROM policy_rule_groups g"
                + " LEFT JOIN policy_rules r ON r.group_id = g.id"
                + " ORDER BY g.sort_order, g.id, r.sort_order, r.id", rs -> {
            // A group that spans several rows is created on its first row only. The LinkedHashMap
            // keeps that first-seen order, which is the query's sort_order. For example, a group
            // with sort_order 1 comes before one with sort_order 2, whatever their ids. The
            // setters below rewrite the same values on each later row.
            PolicyRuleGroup group = groups.computeIfAbsent(rs.getLong("group_id"), id -> new PolicyRuleGroup());
            group.setId(rs.getLong("group_id"));
            group.setName(rs.getString("group_name"));
            group.setActive(rs.getBoolean("group_active"));
            // A NULL id marks the single row of a group without rules. getLong alone would give 0
            // and create a phantom rule.
            Long ruleId = nullableLong(rs, "id");
            if (ruleId != null) {
                Rule rule = new Rule();
                rule.setId(ruleId);
                rule.setName(rs.getString("name"));
                rule.setActive(rs.getBoolean("active"));
                // A rule with no condition or action rows gets an empty list; a rule with no
                // schedule row keeps a null schedule.
                rule.setConditions(conditions.getOrDefault(ruleId, List.of()));
                rule.setActions(actions.getOrDefault(ruleId, List.of()));
                rule.setSchedule(schedules.get(ruleId));
                group.getRules().add(rule);
            }
            return group;
        });
        // The result is taken from the map, in group order, as an unmodifiable list.
        return List.copyOf(groups.values());
    }
}
