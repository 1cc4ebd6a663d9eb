/*
 * Maps a numeric rank to a chat color code and a display name, then loads the commands stored for
 * that name from dbFactory into the public commands list. The constructor and setRank both go
 * through update(), so the color, name and commands are all recomputed whenever the rank changes.
 * toString returns the two-character color prefix to put before chat text.
 */
package ie.midedor.FatCraft;

import ie.midedor.DB.dbFactory;

import java.util.ArrayList;

import org.bukkit.ChatColor;

public class Rank {

	private int rank;
	private char color;
	public static final char COLOR_CHAR = '§';
	private String rankName;
	public ArrayList<String> commands = new ArrayList<String>();

	public Rank(int rank) {
		this.rank = rank;
		update();
	}

	public void setRank(int rank) {
		this.rank = rank;
		update();
	}

	public int getRank() {
		return rank;
	}

	public String toString() {
		// For rank 0 this gives COLOR_CHAR followed by RED's code character, so any text after it
		// is shown in red.
		return new String(new char[] { COLOR_CHAR, this.color });
	}

	public void setColor(char color) {
		this.color = color;
	}

	public void setRankName(String rankName) {
		this.rankName = rankName;
	}

	public int getColor() {
		return this.color;
	}

	public String getRankName() {
		return this.rankName;
	}

	void update() {
		switch (rank) {
		case 0: {
			setColor(ChatColor.RED.getChar());
			this.rankName = "Owner";
			break;
		}
		case 1: {
			setColor(ChatColor.GREEN.getChar());
			this.rankName = "Mod";
			break;
		}
		case 2: {
			setColor(ChatColor.GOLD.getChar());
			this.rankName = "VIP";
			break;
		}
		case 3: {
			setColor(ChatColor.DARK_PURPLE.getChar());
			this.rankName = "Builder";
			break;
		}
		case 4: {
			setColor(ChatColor.DARK_AQUA.getChar());
			this.rankName = "Regular";
			break;
		}
		case 5: {
			setColor(ChatColor.WHITE.getChar());
			this.rankName = "Guest";
			break;
		}
		case 6: {
			setColor(ChatColor.BLACK.getChar());
			this.rankName = "Noob";
			break;
		}
		}
		// Clearing first leaves only the current name's commands after setRank. Commands are
		// looked up by name, so calling setRankName alone does not reload them.
		this.commands.clear();
		for (String command : dbFactory.getCommands(this.rankName)) {
			this.commands.add(command);
		}
	}
}
