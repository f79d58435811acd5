package msh.zr.web.views.autoresponderrules;

import lombok.Value;

/** One autoresponder rule as the drawer's badge counts it. */
@Value
public class AutoresponderRuleItem {

    long id;
    String name;
    boolean active;
}
