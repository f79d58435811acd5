package msh.zr.web.views.signaturerules;

import lombok.Value;

/** One signature rule as the drawer's badge counts it. */
@Value
public class SignatureRuleItem {

    long id;
    String name;
    boolean active;
}
