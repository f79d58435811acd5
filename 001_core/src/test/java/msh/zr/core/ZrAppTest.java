/*
 * Checks that ZrApp reports its version as the string 1.0.2.
 */
package msh.zr.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ZrAppTest {

    @Test
    void versionIs102() {
        assertEquals("1.0.2", ZrApp.version().toString());
    }
}
