// Stand-in for the maker's msh library, which can't be had: only the members this project calls.
package msh.app.lib.settings.signaturerules;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import msh.app.lib.iface.ISignatureSettings;

@Data
public class SignatureSettings implements ISignatureSettings {

    private List<String> htmlItems;
    private List<String> plainItems;

    /** Regular expressions for the reply separators that common mail clients put in HTML bodies. */
    public static List<String> createHtmlDefaults() {
        return new ArrayList<>(List.of(
                "<div[^>]*class=\"gmail_quote[^\"]*\"",
                "<div[^>]*id=\"divRplyFwdMsg\"",
                "<div[^>]*id=\"appendonsend\"",
                "<blockquote[^>]*type=\"cite\"",
                "<hr[^>]*id=\"zwchr\"",
                "<div[^>]*class=\"moz-cite-prefix\""));
    }

    /** Regular expressions for the reply separators that common mail clients put in plain bodies. */
    public static List<String> createPlainDefaults() {
        return new ArrayList<>(List.of(
                "^-{2,}\\s*Original Message\\s*-{2,}$",
                "^_{10,}$",
                "^On .+ wrote:$",
                "^From: .+$",
                "^>.*$"));
    }
}
