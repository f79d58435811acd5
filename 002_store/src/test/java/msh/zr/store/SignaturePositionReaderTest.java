/*
 * Tests SignaturePositionReader against a temporary SQLite file. Stored patterns must come back
 * sorted by their order column. A kind with no rows, or a database without tables, must yield the
 * SignatureSettings defaults.
 */
package msh.zr.store;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import msh.app.lib.iface.ISignatureSettings;
import msh.app.lib.settings.signaturerules.SignatureSettings;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.sqlite.SQLiteDataSource;

class SignaturePositionReaderTest {

    @TempDir
    Path dir;

    @Test
    void readsStoredPatternsInSortOrderAndDefaultsForAKindWithNone() throws Exception {
        ISignatureSettings settings = new SignaturePositionReader(TestDatabase.create(dir.resolve("zr.db"),
                "INSERT INTO signature_position_patterns VALUES ('HTML', '<hr>', 2), ('HTML', '<blockquote>', 1)"))
                .read();

        // The patterns were inserted with orders 2 and 1, so <blockquote> at 1 must precede <hr>
        // at 2.
        assertEquals(List.of("<blockquote>", "<hr>"), settings.getHtmlItems());
        assertEquals(SignatureSettings.createPlainDefaults(), settings.getPlainItems());
    }

    @Test
    void brokenDatabaseGivesTheDefaults() {
        // A fresh file with no schema, so every query the reader runs fails.
        SQLiteDataSource noSchema = new SQLiteDataSource();
        noSchema.setUrl("jdbc:sqlite:" + dir.resolve("empty.db"));

        ISignatureSettings settings = new SignaturePositionReader(noSchema).read();

        assertEquals(SignatureSettings.createHtmlDefaults(), settings.getHtmlItems());
        assertEquals(SignatureSettings.createPlainDefaults(), settings.getPlainItems());
    }
}
