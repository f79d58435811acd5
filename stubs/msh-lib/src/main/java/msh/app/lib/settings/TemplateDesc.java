// Stand-in for the maker's msh library, which can't be had: only the members this project calls.
package msh.app.lib.settings;

import lombok.Value;

@Value
public class TemplateDesc {

    long id;
    String name;
    String html;
    String plain;
}
