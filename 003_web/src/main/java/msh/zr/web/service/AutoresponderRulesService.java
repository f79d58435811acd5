/*
 * Lists the autoresponder rules for the console as AutoresponderRuleItem values with id, name and
 * active only. They come in sort_order with id breaking ties, the same order the store reader
 * uses.
 */
package msh.zr.web.service;

import java.util.List;

import lombok.RequiredArgsConstructor;

import msh.zr.web.views.autoresponderrules.AutoresponderRuleItem;

import org.springframework.jdbc.core.simple.JdbcClient;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class AutoresponderRulesService {

    private final JdbcClient jdbc;

    /** Every autoresponder rule in sort_order. */
    public List<AutoresponderRuleItem> getRules() {
        return jdbc.sql("SELECT id, name, active FROM autoresponder_rules ORDER BY sort_order, id")
                .query(AutoresponderRuleItem.class)
                .list();
    }
}
