// Stand-in for the maker's msh library, which can't be had: only the members this project calls.
package msh.app.lib.iface;

import java.util.List;

/**
 * Patterns that mark where a reply's quoted part begins, for HTML and for plain mail bodies.
 */
public interface ISignatureSettings {

    List<String> getHtmlItems();

    List<String> getPlainItems();
}
