package msh.zr.store.rules;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.HashMap;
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
    @SuppressWarnings("unchecked")
    public Map<Long, List<Map<String, Object>>> read() {
        Map<Long, List<Map<String, Object>>> actions = new HashMap<>();
        query("SELECT rule_id, action FROM rule_actions ORDER BY rule_id, sort_order",
                rs -> actions.computeIfAbsent(rs.getLong("rule_id"), id -> new ArrayList<>())
                        .add(objectMapper.readValue(rs.getString("action"), Map.class)));
        return actions;
    }
}
