/* Stand-in for the Bukkit server API, not the real one: only what the plugin and the console host call. */
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerLoginEvent extends PlayerEvent
{
	public enum Result
	{
		ALLOWED, KICK_FULL
	}

	private Result result = Result.ALLOWED;
	private String message = "";

	public PlayerLoginEvent(Player player)
	{
		super(player);
	}

	public Result getResult()
	{
		return result;
	}

	public void setResult(Result result)
	{
		this.result = result;
	}

	public String getKickMessage()
	{
		return message;
	}

	public void disallow(Result result, String message)
	{
		this.result = result;
		this.message = message;
	}
}
