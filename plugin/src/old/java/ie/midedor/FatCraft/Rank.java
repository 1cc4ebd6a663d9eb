/*
 * Holds a rank number together with the colour, display name and allowed commands derived from it.
 * The constructor and setRank both call update, which maps ranks 0 to 6 to a ChatColor code and a
 * name. It then reloads the command list from dbFactory.getCommands using that name. PL reads the
 * command list directly and uses toString as a chat colour prefix.
 */
package ie.midedor.FatCraft;

import ie.midedor.DB.dbFactory;

import java.util.ArrayList;

import org.bukkit.ChatColor;

public class Rank {
	
	private int rank;
	private int color;
	private String rankName;
	public ArrayList<String> commands;
	
	
	public Rank(int rank){
		this.commands = new ArrayList<String>();
		this.rank = rank;
		update();
	}
	
	public void setRank(int rank){
		this.rank = rank;
		this.update();
	}
	
	public int getRank(){
		return this.rank;
	}
	
	public String toString(){
		// Emits the section sign followed by the colour code as one hex digit. For example, GOLD's
		// code 6 gives "6" and RED's code 12 gives "c".
		return String.format("\u00a7%x", this.color);
	}
	public void setColor(int col){
		this.color = col;
	}
	
	public void setRankName(String rankName){
		this.rankName = rankName;
	}
	
	public int getColor(){
		return this.color;
	}
	
	public String getRankName(){
		return this.rankName;
	}
	
	void update(){
		// A rank outside 0 to 6 keeps the previous colour and name. When this happens in the
		// constructor, the colour stays 0 and the name stays null for the command lookup.
		switch(this.rank){
		case 0:
			setColor(ChatColor.RED.getCode());
			this.rankName = "Owner";
			break;
		case 1:
			setColor(ChatColor.GREEN.getCode());
			this.rankName = "Mod";
			break;
		case 2:
			setColor(ChatColor.GOLD.getCode());
			this.rankName = "VIP";
			break;
		case 3:
			setColor(ChatColor.DARK_PURPLE.getCode());
			this.rankName = "Builder";
			break;
		case 4:
			setColor(ChatColor.DARK_AQUA.getCode());
			this.rankName = "Regular";
			break;
		case 5:
			setColor(ChatColor.WHITE.getCode());
			this.rankName = "Guest";
			break;
		case 6:
			setColor(ChatColor.BLACK.getCode());
			this.rankName = "Noob";
			break;
		}
		
		this.commands.clear();
		
		for(String command : dbFactory.getCommands(this.rankName)){
			this.commands.add(command);
		}
	}

}
