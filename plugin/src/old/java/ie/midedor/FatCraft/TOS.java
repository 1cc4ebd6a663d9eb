/*
 * Once constructed, runs every minute on the server thread: each run asks dbFactory.tosTick to
 * update time on server and logs how long that took.
 */
package ie.midedor.FatCraft;

import ie.midedor.DB.dbFactory;

import java.util.Random;

public class TOS implements Runnable{
		
	public TOS(FC plugin){
		// 1200 ticks is one minute at 20 ticks per second. Each construction schedules another
		// task.
		FC.server.getScheduler().scheduleSyncRepeatingTask(plugin, this, 1200, 1200);
	}
	
	int runs = 0;
	
	public void run(){

		runs++;

		long start = System.currentTimeMillis();
		
		dbFactory.tosTick();
		
		FC.log.info("TOS updated for " + FC.server.getOnlinePlayers().length + " players (" + (System.currentTimeMillis() - start) + "ms)");
		
		// The runs counter starts at 1 on the first call, so with helpTickMod 5 the fifth, tenth
		// and later multiples broadcast a random help message.
		if((runs % Settings.helpTickMod) == 0){
			int c = new Random().nextInt(Settings.helpMessages.size());
			FC.broadcastMessage(Settings.helpMessages.get(c));
		}
	}

}
