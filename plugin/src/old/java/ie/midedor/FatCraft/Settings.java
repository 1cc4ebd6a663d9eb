/*
 * Static, mutable settings shared across the plugin. These are item-id blacklists per rank and a
 * global one, which Func.giveItem reads; a level ignore list; help messages with a tick counter;
 * and string keys naming those settings. Every list starts empty here except levelIgnoreList.
 */
package ie.midedor.FatCraft;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.bukkit.Material;

public class Settings {
	/**
	 * Starts with only the brick item id.
	 */
	public static ArrayList<Integer> levelIgnoreList = new ArrayList<Integer>(Arrays.asList(Material.BRICK.getId()));
	public static HashMap<String, ArrayList<String>> settings = new HashMap<String, ArrayList<String>>();
	public static ArrayList<Integer> guestList = new ArrayList<Integer>();
	public static ArrayList<Integer> regularList = new ArrayList<Integer>();
	public static ArrayList<Integer> builderList = new ArrayList<Integer>();
	public static ArrayList<Integer> globalList = new ArrayList<Integer>();
	public static String guestBlackList = "guestBlackList";
	public static String regularBlackList = "regularBlackList";
	public static String builderBlackList =  "builderBlackList";
	public static String globalBlackList = "globalBlackList";
	public static ArrayList<String> helpMessages = new ArrayList<String>();
	public static int helpTickMod =0;
	public static String helpText = "helpMessages";
}
