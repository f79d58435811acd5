/*
 * Lists stored_attachments in id order as AttachmentDesc values and turns each row's file_name
 * into a path under the attachments folder given at construction.
 */
package msh.zr.store;

import java.nio.file.Path;
import java.util.List;

import javax.sql.DataSource;

import msh.app.lib.settings.AttachmentDesc;

public class StoredAttachmentsReader extends JdbcReader {

    private final Path attachmentsDir;

    public StoredAttachmentsReader(DataSource dataSource, Path attachmentsDir) {
        super(dataSource);
        this.attachmentsDir = attachmentsDir;
    }

    /** Each stored attachment with the path of its file under the attachments folder. */
    public List<AttachmentDesc> read() {
        // For example, with the folder /data/attachments, the file_name terms.pdf gives
        // /data/attachments/terms.pdf.
        return query("SELECT id, name, file_name FROM stored_attachments ORDER BY id",
                rs -> new AttachmentDesc(rs.getLong("id"), rs.getString("name"),
                        attachmentsDir.resolve(rs.getString("file_name"))));
    }
}
