/*
 * Lists the signature rules from signature_rules as SignatureRuleItem rows (id, name, active).
 * Rows are ordered by sort_order, with id deciding among rules that share a sort_order value.
 */
package msh.zr.web.service;

import java.util.List;

import lombok.RequiredArgsConstructor;

import msh.zr.web.views.signaturerules.SignatureRuleItem;

import org.springframework.jdbc.core.simple.JdbcClient;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class SignatureRulesService {

    private final JdbcClient jdbc;

    /** Every signature rule in sort_order. */
    public List<SignatureRuleItem> getRules() {
        return jdbc.sql("SELECT id, name, active FROM signature_rules ORDER BY sort_order, id")
                .query(SignatureRuleItem.class)
                .list();
    }
}
