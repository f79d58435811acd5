package msh.zr.web.views.policyrules;

import lombok.Value;

/** One policy rule group as the drawer's badge counts it. */
@Value
public class PolicyRuleGroupItem {

    long id;
    String name;
    boolean active;
}
