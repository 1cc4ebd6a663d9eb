/*
 * Holds static configuration shared across the plugin. FC.loadSettings fills the settings map from
 * the database, then uses the key strings here to copy the help lines and parse the four blacklist
 * id lists. TOS reads helpMessages and helpTickMod on each run, and the level command uses
 * levelIgnoreList.
 */
package ie.midedor.FatCraft;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.bukkit.Material;

public class Settings {
	
	public static ArrayList<Integer> levelIgnoreList = new ArrayList<Integer>(
			Arrays.asList(Material.BRICK.getId(), Material.AIR.getId(), Material.WATER.getId(),
					Material.STATIONARY_WATER.getId(), Material.LAVA.getId(), Material.STATIONARY_LAVA.getId()));
	
	/**
	 * Static and unsynchronised; TOS reads the help fields from an async task.
	 */
	public static HashMap<String, ArrayList<String>> settings = new HashMap<String, ArrayList<String>>();
	/**
	 * loadSettings appends to these lists without clearing them, so each call adds its parsed ids
	 * again.
	 */
	public static ArrayList<Integer> guestList = new ArrayList<Integer>();
	public static ArrayList<Integer> regularList = new ArrayList<Integer>();
	public static ArrayList<Integer> builderList = new ArrayList<Integer>();
	public static ArrayList<Integer> globalList = new ArrayList<Integer>();
					
	/**
	 * These are keys into settings, not values; each entry under them must parse as an integer.
	 */
	public static String guestBlackList = "guestBlackList";
	public static String regularBlackList = "regularBlackList";
	public static String builderBlackList = "builderBlackList";
	public static String globalBlackList = "globalBlackList";
	
	/**
	 * Empty until loadSettings replaces it with the list stored under helpText.
	 */
	public static ArrayList<String> helpMessages = new ArrayList<String>();
	/**
	 * TOS broadcasts help only when this is above zero, so 0 turns help off.
	 */
	public static int helpTickMod = 0;
	public static String helpText = "helpMessages";

}
