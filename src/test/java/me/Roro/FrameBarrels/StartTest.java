/*
 * Checks a first start from nothing: ServerTest's start deletes config.yml and lang.yml and drops
 * all four tables, so the plug-in must connect, write both default files again and create every
 * table, with owner and protected columns in framebarrels.
 */
package me.Roro.FrameBarrels;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

class StartTest extends ServerTest {
	@Test
	void startWritesTheDefaultFilesAndCreatesTheTables() throws Exception {
		assertTrue(FrameBarrels.connectedToDatabse);
		assertTrue(new File(DATA, "config.yml").isFile());
		assertTrue(new File(DATA, "lang.yml").isFile());
		for (String table : TABLES) {
			assertEquals(table, value("SHOW TABLES LIKE '" + table + "'"));
		}
		assertEquals("owner", value("SHOW COLUMNS FROM framebarrels LIKE 'owner'"));
		assertEquals("protected", value("SHOW COLUMNS FROM framebarrels LIKE 'protected'"));
	}
}
