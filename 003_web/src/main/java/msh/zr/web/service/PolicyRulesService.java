/*
 * Lists the policy rule groups from policy_rule_groups as PolicyRuleGroupItem rows (id, name,
 * active). Rows are ordered by sort_order, and id breaks ties so groups with the same sort_order
 * keep a fixed order.
 */
package msh.zr.web.service;

import java.util.List;

import lombok.RequiredArgsConstructor;

import msh.zr.web.views.policyrules.PolicyRuleGroupItem;

import org.springframework.jdbc.core.simple.JdbcClient;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class PolicyRulesService {

    private final JdbcClient jdbc;

    /** Every policy rule group in sort_order. */
    public List<PolicyRuleGroupItem> getGroups() {
        return jdbc.sql("SELECT id, name, active FROM policy_rule_groups ORDER BY sort_order, id")
                .query(PolicyRuleGroupItem.class)
                .list();
    }
}
