/*
 * Loads the valid_from and valid_to strings of every schedule of one rule kind into a map keyed by
 * rule_id. A rule without a row has no entry, so callers get null.
 */
package msh.zr.store.rules;

import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import msh.app.lib.settings.RuleSchedule;
import msh.zr.store.JdbcReader;

public class RuleSchedulerReader extends JdbcReader {

    public RuleSchedulerReader(DataSource dataSource) {
        super(dataSource);
    }

    /** The schedule of every rule of one kind that has one, by rule id. */
    public Map<Long, RuleSchedule> read(String ruleKind) {
        Map<Long, RuleSchedule> schedules = new HashMap<>();
        // Either bound may be NULL and stays null, e.g. a schedule that has only valid_to.
        query("SELECT rule_id, valid_from, valid_to FROM rule_schedules WHERE rule_kind = ?",
                rs -> schedules.put(rs.getLong("rule_id"),
                        new RuleSchedule(rs.getString("valid_from"), rs.getString("valid_to"))),
                ruleKind);
        return schedules;
    }
}
