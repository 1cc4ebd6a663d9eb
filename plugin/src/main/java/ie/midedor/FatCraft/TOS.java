package ie.midedor.FatCraft;

import ie.midedor.DB.dbFactory;

import java.util.Random;

import org.bukkit.ChatColor;

public class TOS implements Runnable {

	public TOS(FC plugin) {
		// 1200 ticks at 20 per second means a first run after one minute, then every minute, on
		// the main thread, since run() uses the server's player list and broadcast.
		FC.server.getScheduler().scheduleSyncRepeatingTask(plugin, this, 1200L, 1200L);
	}

	/**
	 * Run count, so with helpTickMod 5 help goes out on runs 5, 10 and 15.
	 */
	int runs = 0;

	public void run() {
		runs += 1;
		long start = System.currentTimeMillis();
		dbFactory.tosTick();
		FC.log.info("TOS updated for " + FC.server.getOnlinePlayers().length + " players ("
				+ (System.currentTimeMillis() - start) + "ms)");
		// broadcast a random help message every helpTickMod runs, if any are configured
		if (Settings.helpTickMod > 0 && runs % Settings.helpTickMod == 0 && !Settings.helpMessages.isEmpty()) {
			int c = new Random().nextInt(Settings.helpMessages.size());
			FC.broadcastMessage(ChatColor.LIGHT_PURPLE  + "[blockserver.example] - " + ChatColor.GRAY + Settings.helpMessages.get(c));
		}
	}
}
