package msh.zr.web.views.disclaimerrules;

import lombok.Value;

/** One disclaimer rule as the drawer's badge counts it. */
@Value
public class DisclaimerRuleItem {

    long id;
    String name;
    boolean active;
}
