/* Stand-in for the Bukkit server API, not the real one: only what the plugin and the console host call. */
package org.bukkit.event.player;

import java.util.Set;

import org.bukkit.entity.Player;

public class PlayerChatEvent extends PlayerEvent
{
	private final String message;
	private final Set<Player> recipients;
	private String format = "<%1$s> %2$s";

	public PlayerChatEvent(Player player, String message, Set<Player> recipients)
	{
		super(player);
		this.message = message;
		this.recipients = recipients;
	}

	public String getMessage()
	{
		return message;
	}

	public Set<Player> getRecipients()
	{
		return recipients;
	}

	public String getFormat()
	{
		return format;
	}

	public void setFormat(String format)
	{
		this.format = format;
	}
}
