/* Stand-in for the Bukkit server API, not the real one: only what the plugin and the console host call. */
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * Runs tasks on its own thread at 20 ticks a second, each holding the server's lock, which the
 * console holds while it acts out a line: so a task never runs beside an event, as on a main thread.
 */
public class BukkitScheduler
{
	public final List<Runnable> tasks = new ArrayList<Runnable>();
	private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "scheduler");
		t.setDaemon(true);
		return t;
	});

	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period)
	{
		tasks.add(task);
		executor.scheduleAtFixedRate(() -> {
			try
			{
				synchronized (Bukkit.getServer())
				{
					task.run();
				}
			} catch (RuntimeException e)
			{
				e.printStackTrace();
			}
		}, delay * 50, period * 50, TimeUnit.MILLISECONDS);
		return tasks.size();
	}
}
