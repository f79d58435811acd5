package msh.zr.store.rules;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import msh.zr.store.JdbcReader;

/**
 * Actions belong to policy rules only.
 */
public class RuleActionsReader extends JdbcReader {

    private final ObjectMapper objectMapper;

    public RuleActionsReader(DataSource dataSource, ObjectMapper objectMapper) {
        super(dataSource);
        this.objectMapper = objectMapper;
    }

    /** The actions of every policy rule, by rule id, each list in sort_order. */
    public Map<Long, List<Map<String, Object>>> read() {
        return queryJsonByRule("SELECT rule_id, action FROM rule_actions ORDER BY rule_id, sort_order",
                "action", objectMapper);
    }
}
