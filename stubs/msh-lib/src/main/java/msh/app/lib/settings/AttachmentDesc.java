// Stand-in for the maker's msh library, which can't be had: only the members this project calls.
package msh.app.lib.settings;

import java.nio.file.Path;

import lombok.Value;

@Value
public class AttachmentDesc {

    long id;
    String name;
    Path path;
}
