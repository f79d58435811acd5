// Stand-in for the maker's msh library, which can't be had: only the members this project calls.
package msh.app.lib.settings;

import lombok.Value;

/**
 * The period in which a rule applies; either end may be null for an open end.
 */
@Value
public class RuleSchedule {

    String validFrom;
    String validTo;
}
