/*
 * Loads every row of server_config into a name-to-value map through the shared query helper; the
 * LinkedHashMap keeps the ORDER BY name sequence, so callers iterate names alphabetically.
 */
package msh.zr.store;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.sql.DataSource;

public class ServerConfigReader extends JdbcReader {

    public ServerConfigReader(DataSource dataSource) {
        super(dataSource);
    }

    /** Every stored name with its value, in name order. */
    public Map<String, String> read() {
        Map<String, String> config = new LinkedHashMap<>();
        query("SELECT name, value FROM server_config ORDER BY name",
                rs -> config.put(rs.getString("name"), rs.getString("value")));
        return config;
    }
}
