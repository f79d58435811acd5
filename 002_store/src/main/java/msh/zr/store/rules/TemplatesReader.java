/*
 * Lists every template in id order with its name and its HTML and plain-text bodies, as
 * TemplateDesc values built directly from each row.
 */
package msh.zr.store.rules;

import java.util.List;

import javax.sql.DataSource;

import msh.app.lib.settings.TemplateDesc;
import msh.zr.store.JdbcReader;

public class TemplatesReader extends JdbcReader {

    public TemplatesReader(DataSource dataSource) {
        super(dataSource);
    }

    public List<TemplateDesc> read() {
        return query("SELECT id, name, html, plain FROM templates ORDER BY id",
                rs -> new TemplateDesc(rs.getLong("id"), rs.getString("name"),
                        rs.getString("html"), rs.getString("plain")));
    }
}
