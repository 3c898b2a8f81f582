package me.Roro.FrameBarrels;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.ItemFrame;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

import com.mysql.cj.jdbc.JdbcConnection;

import host.Console;

/**
 * Starts the stand-in server once per test class (each class runs in a JVM of its own), loads the
 * plug-in from the build output as the server loads any plug-in, and plays console lines on it.
 * The local MariaDB of the default config.yml is behind it, its tables dropped first.
 */
abstract class ServerTest {
	static final String[] TABLES = { "framebarrels", "framebarrels_players", "framebarrels_permissions", "framebarrels_globalpermissions" };
	static final File PLUGINS = new File("target/test-plugins");
	static final File DATA = new File(PLUGINS, "FrameBarrels");
	static final Console console = new Console();
	static String started;

	@BeforeAll
	static void start() throws Exception {
		new File(DATA, "config.yml").delete();
		new File(DATA, "lang.yml").delete();
		for (String table : TABLES) update("DROP TABLE IF EXISTS " + table);
		load();
	}

	/** Loads the plug-in with the files in its data folder as they are, or the defaults where missing. */
	static void load() throws Exception {
		Bukkit.getServer().setPluginsFolder(PLUGINS);
		started = console.load(new File("target/classes"));
	}

	/** The statements that the plug-in's connection holds open: each test leaves as many as it found. */
	private int open;

	@BeforeEach
	void countOpenStatements() throws SQLException {
		open = MySQLUtils.conn.unwrap(JdbcConnection.class).getActiveStatementCount();
	}

	@AfterEach
	void noStatementIsLeftOpen() throws SQLException {
		assertEquals(open, MySQLUtils.conn.unwrap(JdbcConnection.class).getActiveStatementCount(), "statements left open");
	}

	static Connection db() throws SQLException {
		return DriverManager.getConnection("jdbc:mysql://localhost:3306/minecraft", "minecraft", "minecraft");
	}

	static void update(String sql) throws SQLException {
		try (Connection c = db()) {
			c.createStatement().executeUpdate(sql);
		}
	}

	/** The first column of the first row, or null when there is none. */
	static String value(String sql) throws SQLException {
		try (Connection c = db()) {
			ResultSet rs = c.createStatement().executeQuery(sql);
			return rs.next() ? rs.getString(1) : null;
		}
	}

	/** Plays the console lines in order; gives back all that they printed. */
	static String run(String... lines) {
		StringBuilder out = new StringBuilder();
		for (String line : lines) out.append(console.run(line));
		return out.toString();
	}

	/** Hangs a frame at x y z facing the way given; gives back its id. */
	static String frame(int x, int y, int z, String facing) {
		return run("frame " + x + " " + y + " " + z + " " + facing).trim().replace("frame ", "");
	}

	/** Turns a chest of 7 logs at x y z into a barrel through /barrel, as the op owner; gives back its frame's id. */
	static String barrel(String owner, int x, int y, int z) {
		String id = frame(x, y, z + 1, "SOUTH");
		run("setblock " + x + " " + y + " " + z + " CHEST", "chest " + x + " " + y + " " + z + " LOG 7", owner + " /barrel", "rightclick " + owner + " " + id);
		return id;
	}

	/** A barrel as above, then protected by its owner through /protectbarrel. */
	static String protectedBarrel(String owner, int x, int y, int z) {
		String id = barrel(owner, x, y, z);
		run(owner + " /protectbarrel", "rightclick " + owner + " " + id);
		return id;
	}

	/** The stored amount of the barrel at x y z. */
	static String amount(int x, int y, int z) throws SQLException {
		return value("SELECT amount FROM framebarrels WHERE x=" + x + " AND y=" + y + " AND z=" + z);
	}

	static ItemFrame entity(String id) {
		for (Entity e : Bukkit.getServer().getWorld("world").getEntities()) {
			if (e.getEntityId() == Integer.parseInt(id)) return (ItemFrame) e;
		}
		return null;
	}
}
