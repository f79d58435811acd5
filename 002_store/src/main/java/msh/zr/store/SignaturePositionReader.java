/*
 * Loads ordered signature position patterns from the signature_position_patterns table, one kind
 * at a time (HTML, then PLAIN), into a new SignatureSettings. read calls readKind twice, and each
 * call opens its own connection. If the query fails or finds no rows, that kind falls back to the
 * defaults passed in, so one kind can come from the database while the other uses defaults.
 */
package msh.zr.store;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import msh.app.lib.iface.ISignatureSettings;
import msh.app.lib.settings.signaturerules.SignatureSettings;

@Slf4j
@AllArgsConstructor
public class SignaturePositionReader {

    public static final String KIND_HTML = "HTML";
    public static final String KIND_PLAIN = "PLAIN";

    private final DataSource dataSource;

    public ISignatureSettings read() {
        SignatureSettings settings = new SignatureSettings();
        settings.setHtmlItems(readKind(KIND_HTML, SignatureSettings.createHtmlDefaults()));
        settings.setPlainItems(readKind(KIND_PLAIN, SignatureSettings.createPlainDefaults()));
        return settings;
    }

    /**
     * Rows come back in ascending sort_order. On an exception the partly filled list is dropped,
     * so the result holds either only stored patterns or only defaults, never a mix.
     */
    private List<String> readKind(String kind, List<String> defaults) {
        final String sql = "SELECT pattern FROM signature_position_patterns " +
                "WHERE kind = ? ORDER BY sort_order ASC";
        List<String> patterns = new ArrayList<>();
        try (Connection connection = dataSource.getConnection();
             PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setString(1, kind);
            try (ResultSet rs = statement.executeQuery()) {
                while (rs.next()) {
                    patterns.add(rs.getString("pattern"));
                }
            }
        } catch (SQLException e) {
            log.error(e.getMessage(), e);
            return defaults;
        }
        // Zero matching rows is treated like a failure: the defaults are returned rather than an
        // empty list.
        if (patterns.isEmpty()) {
            log.debug("No {} reply separators stored, using the defaults", kind);
            return defaults;
        }
        return patterns;
    }
}
