/*
 * Checks the join handling and the commands, mostly against what the console prints and the
 * framebarrels_players table, and also uses the Barrel class straight from test code on a barrel
 * set up through console lines. The console's join line derives each UUID from the name, so
 * joining with the same name twice is the same player.
 */
package me.Roro.FrameBarrels;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.SQLException;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.junit.jupiter.api.Test;

/** Joining, the /fb help and language commands, /sqltest, the console as sender, and the public Barrel lookup. */
class CommandsTest extends ServerTest {
	@Test
	void joiningRegistersThePlayerAndFollowsANameChange() throws SQLException {
		run("join Eve");
		String uuid = value("SELECT UUID FROM framebarrels_players WHERE Nickname='Eve'");
		// The stored nickname is changed without the plug-in knowing; the next join with the same
		// UUID must write the current name back and add no second row.
		update("UPDATE framebarrels_players SET Nickname='Evelyn' WHERE UUID='" + uuid + "'");
		run("join Eve");
		assertEquals("1,Eve", value("SELECT CONCAT(COUNT(*), ',', MAX(Nickname)) FROM framebarrels_players WHERE UUID='" + uuid + "'"));
	}

	@Test
	void helpReloadAndUnknownSubcommands() throws Exception {
		run("join Fay", "op Fay");
		String help = run("Fay /fb help");
		assertEquals(12, help.split("\n").length);
		assertTrue(help.startsWith("[Fay] FrameBarrels commands:\n[Fay] /barrel - ") && help.endsWith("[Fay] /sqltest - check the database connection\n"), help);
		// A bare /fb and unknown words of one to five arguments all give the same single
		// unknown-command line.
		for (String line : new String[] { "Fay /fb", "Fay /fb nothing", "Fay /fb nothing at", "Fay /fb nothing at all", "Fay /fb not at all now" }) {
			assertEquals("[Fay] [FrameBarrels] Unknown command! Type /fb help for help.\n", run(line), line);
		}
		Path lang = new File(DATA, "lang.yml").toPath();
		// Edits the lang.yml that the plug-in wrote into its data folder; the new text may only
		// show up after /fb reloadlang.
		Files.write(lang, new String(Files.readAllBytes(lang), StandardCharsets.UTF_8).replace("Unknown command!", "What?").getBytes(StandardCharsets.UTF_8));
		// Gil is not an op, so the reload is refused.
		assertTrue(run("join Gil", "Gil /fb reloadlang").contains("You don't have permission to use this command!"));
		assertTrue(run("Fay /fb reloadlang").contains("Language file reloaded!"));
		assertTrue(run("Fay /fb").contains("What? Type /fb help for help."));
	}

	@Test
	void theConsoleCantUsePlayerCommands() {
		// A line that starts with / is sent by the console sender, so these check that the
		// player-only commands turn it away.
		assertEquals("Only players can use this command!\n", run("/barrel"));
		assertEquals("Only players can use this command!\n", run("/removebarrel"));
	}

	@Test
	void sqlTestBroadcastsWhetherTheConnectionIsValid() {
		run("join Hal");
		String out = run("Hal /sqltest");
		// The result of the connection check goes to the sender and also out as a broadcast, true
		// while the database is up.
		assertTrue(out.contains("[Hal] true\n") && out.endsWith("[Broadcast] true\n"), out);
	}

	@Test
	void barrelsCanBeLookedUpByBlockOrId() {
		run("join Ian", "op Ian");
		String id = barrel("Ian", 0, 64, 0);
		run("give Ian STONE 9", "rightclick Ian " + id);
		World world = Bukkit.getServer().getWorld("world");
		Block block = world.getBlockAt(0, 64, 0);
		// A Barrel can be built from the block or from the id, and both read the same row.
		Barrel byBlock = new Barrel(block);
		assertTrue(byBlock.isRegistered());
		assertEquals(9, byBlock.getItemCount());
		Barrel byId = new Barrel(byBlock.getID());
		assertTrue(byId.isRegistered());
		// The lookup by id gives back the very Block object the world returned for 0 64 0.
		assertSame(block, byId.getBlock());
		assertFalse(new Barrel(world.getBlockAt(5, 64, 5)).isRegistered());
		// This class makes only one barrel, so an id 100 past it has no row.
		assertFalse(new Barrel(byBlock.getID() + 100).isRegistered());
	}
}
