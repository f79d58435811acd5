package msh.zr.store.rules;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import msh.zr.store.JdbcReader;

public class RuleConditionsReader extends JdbcReader {

    private final ObjectMapper objectMapper;

    public RuleConditionsReader(DataSource dataSource, ObjectMapper objectMapper) {
        super(dataSource);
        this.objectMapper = objectMapper;
    }

    /** The conditions of every rule of one kind, by rule id, each list in sort_order. */
    public Map<Long, List<Map<String, Object>>> read(String ruleKind) {
        return queryJsonByRule("SELECT rule_id, condition FROM rule_conditions WHERE rule_kind = ?"
                + " ORDER BY rule_id, sort_order", "condition", objectMapper, ruleKind);
    }
}
