/*
 * Keeps one shared MySQL connection for the plugin and prepares its tables. startup calls connect
 * up to three times until conn is set. connect builds the JDBC URL from the config, opens the
 * connection, creates the shared statement, sets FrameBarrels.connectedToDatabse and runs dbInit.
 * dbInit creates any of the four tables that are missing and adds columns that an existing
 * framebarrels table lacks. Queries each get a fresh statement, while updates reuse the shared
 * one.
 */
package me.Roro.FrameBarrels;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class MySQLUtils {
	
	/**
	 * Holds the full JDBC URL, not just a database name.
	 */
	static String DB_NAME;
	static String USER;
	static String PASS;
	
	public static Connection conn;
	/**
	 * Updates run on this one statement, so they leave no statement open.
	 */
	public static Statement s;
	
	/**
	 * A retry happens only while conn is still null. Each failed attempt also sends the
	 * no-connection message to every online admin, so they may see it up to three times.
	 */
	public static void startup() {
		connect();
		if (conn == null) {
			connect();
			if (conn == null) {
				connect();
				if (conn == null) Bukkit.getLogger().warning("[FrameBarrels] Connecting to databse failed after 3 attempts");
			}
		}
	}
	
	/**
	 * conn must already be set. If statement creation throws, null is returned, and the callers
	 * below use that result directly. The statement closes itself once its result set is closed.
	 */
	public static Statement createStatement() {
		// This local s is separate from the shared field s that executeUpdate uses.
		Statement s = null;
		try {
			s = conn.createStatement();
			s.closeOnCompletion();
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		return s;
	}
	
	/**
	 * Returns null when the query fails, so callers must check the result before reading it.
	 * Closing the result closes its statement.
	 */
	public static ResultSet executeQuery(String q) {
		ResultSet rs = null;
		try {
			rs = MySQLUtils.createStatement().executeQuery(q);
		} catch (SQLException ex) {
			ex.printStackTrace();
			Bukkit.getLogger().warning("[FrameBarrels] Error occured while trying to execute query: \"" + q + "\"");
		}
		return rs;
	}
	
	/**
	 * Needs connect to have succeeded, since it uses the shared statement. A failed update is
	 * printed and logged with its SQL text, and the caller gets no sign of the failure.
	 */
	public static void executeUpdate(String u) {
		try {
			s.executeUpdate(u);
		} catch (SQLException ex) {
			ex.printStackTrace();
			Bukkit.getLogger().warning("[FrameBarrels] Error occured while trying to execute update: \"" + u + "\"");
		}
	}

	public static void connect() {
	    boolean advanced_mysql = false;
	    if (FrameBarrels.pl.getConfig().getString("advanced_mysql").equalsIgnoreCase("true")) {
	    	advanced_mysql = true;
	    }
	    USER = FrameBarrels.pl.getConfig().getString("user");
	    PASS = FrameBarrels.pl.getConfig().getString("password");
	    if (advanced_mysql) {
	    	DB_NAME = FrameBarrels.pl.getConfig().getString("advanced_database");
	    } else {
	    	DB_NAME = "jdbc:mysql://" + FrameBarrels.pl.getConfig().getString("host") + ":" + FrameBarrels.pl.getConfig().getInt("port") + "/" + FrameBarrels.pl.getConfig().getString("database");
	    }
	    try {
	      // Loading the driver class by name registers it with DriverManager before getConnection
	      // looks for a driver.
	      Class.forName("com.mysql.jdbc.Driver");
	      Bukkit.getServer().getLogger().info("[FrameBarrels] Connecting to MySQL databse...");
	      conn= DriverManager.getConnection(DB_NAME + "?autoReconnect=true", USER, PASS);
	      Bukkit.getLogger().info("[FrameBarrels] Successfully connected to MySQL database");
	      // The shared statement exists only after a successful connection.
	      s = conn.createStatement();
	      // The flag is set before dbInit, so it stays true even if preparing the tables fails.
	      FrameBarrels.connectedToDatabse = true;
	      dbInit();
	    } catch (Exception ex) {
	      Bukkit.getLogger().warning("[FrameBarrels] Something went wrong while trying to connected to MySQL database! Please check the config file!");
	      for (Player p : Bukkit.getOnlinePlayers()) {
	    	  if (p.hasPermission("framebarrels.admin")) {
	    		  p.sendMessage(ChatColor.GOLD + "[FrameBarrels]" + ChatColor.RED + LangUtils.getMessage(Message.NO_MYSQL_CONNECTION));
	    	  }
	      }
	    }
	}

	public static void dbInit() {
		try {
			// SHOW TABLES LIKE returns a row only when the table exists, so an empty result means
			// the table is created.
			ResultSet table = MySQLUtils.createStatement().executeQuery("SHOW TABLES LIKE 'framebarrels'");
	  		if (!table.next()) {
	  			Bukkit.getLogger().info("[FrameBarrels] No table found, creating one");
	  			conn.createStatement().executeUpdate("CREATE TABLE framebarrels(id int AUTO_INCREMENT,world varchar(40),x int,y int,z int,item int,data int,amount int,PRIMARY KEY(id))");
	  			Bukkit.getLogger().info("[FrameBarrels] Successfully created framebarrels table in your MySQL database");
	  		} else {
	  			Bukkit.getLogger().info("[FrameBarrels] Table found");
	  		}
	  		
	  		ResultSet playerstable = conn.createStatement().executeQuery("SHOW TABLES LIKE 'framebarrels_players'");
	  		if (!playerstable.next()) {
	  			Bukkit.getLogger().info("[FrameBarrels] No players table found, creating one");
	  			conn.createStatement().executeUpdate("CREATE TABLE framebarrels_players(id int AUTO_INCREMENT,UUID VARCHAR(40),Nickname VARCHAR(40),PRIMARY KEY(id))");
	  			Bukkit.getLogger().info("[FrameBarrels] Successfully created framebarrels_players table in your MySQL database");
	  		} else {
	  			Bukkit.getLogger().info("[FrameBarrels] Players table found");
	  		}
	  		
	  		ResultSet permissionstable = conn.createStatement().executeQuery("SHOW TABLES LIKE 'framebarrels_permissions'");
	  		if (!permissionstable.next()) {
	  			Bukkit.getLogger().info("[FrameBarrels] No permissions table found, creating one");
	  			conn.createStatement().executeUpdate("CREATE TABLE framebarrels_permissions(id int AUTO_INCREMENT,player INT,barrel INT,permission VARCHAR(40),PRIMARY KEY(id))");
	  			Bukkit.getLogger().info("[FrameBarrels] Successfully created framebarrels_permissions table in your MySQL database");
	  		} else {
	  			Bukkit.getLogger().info("[FrameBarrels] Permissions table found");
	  		}
	  		
	  		ResultSet globalpermissionstable = conn.createStatement().executeQuery("SHOW TABLES LIKE 'framebarrels_globalpermissions'");
	  		if (!globalpermissionstable.next()) {
	  			Bukkit.getLogger().info("[FrameBarrels] No globalpermissions table found, creating one");
	  			conn.createStatement().executeUpdate("CREATE TABLE framebarrels_globalpermissions(id int AUTO_INCREMENT,player INT,allowed INT,permission VARCHAR(20),PRIMARY KEY(id))");
	  			Bukkit.getLogger().info("[FrameBarrels] Successfully created framebarrels_globalpermissions table in your MySQL database");
	  		} else {
	  			Bukkit.getLogger().info("[FrameBarrels] Globalpermissions table found");
	  		}
	  		
	  		DatabaseMetaData md = conn.getMetaData();
	  		// With null catalog and schema, getColumns matches the table in any catalog the
	  		// connection can see, and no row means the column is absent.
	  		ResultSet rs = md.getColumns(null, null, "framebarrels", "world");
	  		if (!rs.next()) {
	  			Bukkit.getLogger().info("[FrameBarrels] World column not found, creating world column");
	  			conn.createStatement().executeUpdate("ALTER TABLE framebarrels ADD world VARCHAR(40)");
	  			Bukkit.getLogger().info("[FrameBarrels] Successfully created world column");
	  			// Columns added to an existing table are filled in for rows that are already
	  			// there: world becomes 'world', protected becomes 'false' and data becomes 0.
	  			conn.createStatement().executeUpdate("UPDATE framebarrels SET world='world'");
	  		}
	  		ResultSet rs2 = md.getColumns(null, null, "framebarrels", "owner");
	  		if (!rs2.next()) {
	  			Bukkit.getLogger().info("[FrameBarrels] Owner column not found, creating owner column");
	  			conn.createStatement().executeUpdate("ALTER TABLE framebarrels ADD owner INT");
	  			Bukkit.getLogger().info("[FrameBarrels] Successfully created owner column");
	  		}
	  		ResultSet rs3 = md.getColumns(null, null, "framebarrels", "protected");
	  		if (!rs3.next()) {
	  			Bukkit.getLogger().info("[FrameBarrels] Protected column not found, creating protected column");
	  			conn.createStatement().executeUpdate("ALTER TABLE framebarrels ADD protected VARCHAR(20)");
	  			Bukkit.getLogger().info("[FrameBarrels] Successfully created protected column");
	  			conn.createStatement().executeUpdate("UPDATE framebarrels SET protected='false'");
	  		}
	  		ResultSet rs4 = md.getColumns(null, null, "framebarrels", "data");
	  		if (!rs4.next()) {
	  			Bukkit.getLogger().info("[FrameBarrels] Data column not found, creating data column");
	  			conn.createStatement().executeUpdate("ALTER TABLE framebarrels ADD data int");
	  			Bukkit.getLogger().info("[FrameBarrels] Successfully created data column");
	  			conn.createStatement().executeUpdate("UPDATE framebarrels SET data=0");
	  		}
	  		
	  	} catch (Exception ex) {
	  		ex.printStackTrace();
	  		Bukkit.getLogger().warning("[FrameBarrels] An error occured while initializing FrameBarrels database! These can cause the plugin to malfunction!");
	  	}
	}
}
