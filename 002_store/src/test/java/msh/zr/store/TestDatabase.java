/*
 * Creates each test database in two steps. The schema resource is split on semicolons and each
 * non-blank statement runs, then the given inserts run in order on the same connection. The data
 * source is then returned, and the readers open their own connections from it.
 */
package msh.zr.store;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Statement;

import org.sqlite.SQLiteDataSource;

/** A SQLite file made from zr-schema.sql, filled by the given statements. */
final class TestDatabase {

    private TestDatabase() {
    }

    static SQLiteDataSource create(Path file, String... inserts) throws Exception {
        SQLiteDataSource dataSource = new SQLiteDataSource();
        dataSource.setUrl("jdbc:sqlite:" + file);
        try (InputStream in = TestDatabase.class.getResourceAsStream("/zr-schema.sql");
             Connection connection = dataSource.getConnection();
             Statement statement = connection.createStatement()) {
            for (String sql : new String(in.readAllBytes(), StandardCharsets.UTF_8).split(";")) {
                // Skips pieces holding only whitespace, such as the text after the last semicolon.
                if (!sql.isBlank()) {
                    statement.execute(sql);
                }
            }
            for (String sql : inserts) {
                statement.execute(sql);
            }
        }
        return dataSource;
    }
}
