/* Stand-in for the Bukkit server API, not the real one: only what the plugin and the console host call. */
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager
{
	private record Handler(Listener listener, Method method)
	{
	}

	private final List<Handler> handlers = new ArrayList<Handler>();

	/** Each @EventHandler method of the listener gets the events of its parameter's type. */
	public void registerEvents(Listener listener, Plugin plugin)
	{
		for (Method m : listener.getClass().getMethods())
			if (m.isAnnotationPresent(EventHandler.class) && m.getParameterCount() == 1)
				handlers.add(new Handler(listener, m));
	}

	/** Hands the event to every handler of its type, as the server does; a handler's exception is reported, not thrown. */
	public <T extends Event> T callEvent(T event)
	{
		for (Handler h : handlers)
			if (h.method().getParameterTypes()[0].isInstance(event))
				try
				{
					h.method().invoke(h.listener(), event);
				} catch (InvocationTargetException e)
				{
					System.err.println("Could not pass " + event.getClass().getSimpleName() + " to the plugin:");
					e.getCause().printStackTrace();
				} catch (IllegalAccessException e)
				{
					throw new IllegalStateException(e);
				}
		return event;
	}
}
