// Stand-in for the maker's msh library, which can't be had: only the members this project calls.
package msh.app.lib.settings;

import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * One policy, signature, disclaimer or autoresponder rule. Conditions, actions and options are
 * the JSON objects stored with the rule.
 */
@Data
public class Rule {

    private long id;
    private String name;
    private boolean active;
    private Long templateId;
    private List<Map<String, Object>> conditions = List.of();
    private List<Map<String, Object>> actions = List.of();
    private RuleSchedule schedule;
    private Map<String, Object> options;
}
