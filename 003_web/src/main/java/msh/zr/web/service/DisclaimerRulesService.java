/*
 * Lists the disclaimer rules from disclaimer_rules as DisclaimerRuleItem rows (id, name, active).
 * Ordering by sort_order with id as tiebreak keeps rules with equal sort_order in a stable order.
 */
package msh.zr.web.service;

import java.util.List;

import lombok.RequiredArgsConstructor;

import msh.zr.web.views.disclaimerrules.DisclaimerRuleItem;

import org.springframework.jdbc.core.simple.JdbcClient;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class DisclaimerRulesService {

    private final JdbcClient jdbc;

    /** Every disclaimer rule in sort_order. */
    public List<DisclaimerRuleItem> getRules() {
        return jdbc.sql("SELECT id, name, active FROM disclaimer_rules ORDER BY sort_order, id")
                .query(DisclaimerRuleItem.class)
                .list();
    }
}
