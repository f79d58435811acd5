// Stand-in for the maker's msh library, which can't be had: only the members this project calls.
package msh.app.lib.settings;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class PolicyRuleGroup {

    private long id;
    private String name;
    private boolean active;
    private List<Rule> rules = new ArrayList<>();
}
