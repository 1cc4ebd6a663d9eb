/*
 * Holds one player's state in memory and mirrors some of its changes to the database through
 * dbFactory. The full constructor fills every field from stored values. The name-only constructor
 * sets the name and calls pull, which may cache a separate instance built by
 * dbFactory.constructPlayer in FC.players. Setters for home, rank, superman, builder and god write
 * straight through by id; the others change memory only. PL calls push when a player quits or is
 * kicked.
 */
package ie.midedor.DB;

import ie.midedor.FatCraft.FC;
import ie.midedor.FatCraft.Rank;

import org.bukkit.Location;

public class dbPlayer extends dbData
{
	private String name;
	private Location homePos;
	private int logins, tos, id;
	private Rank rank;
	/**
	 * autoOwn is not a constructor argument, so it starts false on every instance and changes only
	 * through setAutoOwn.
	 */
	private boolean superman, builder, god, loggedIn, mustReg, autoOwn;
	/**
	 * Both hold epoch milliseconds; PL compares lastMessage with the current time to catch chat
	 * spam. The full constructor seeds it with the creation time, so a first message within 750 ms
	 * of loading is treated as spam.
	 */
	public long lastMessage, lastMove; // in ms
	
	public dbPlayer(int id, String name, int logins, int tos, Rank rank, boolean superman, boolean builder, boolean god, Location home, boolean loggedIn, boolean mustReg)
	{
		this.id = id;
		this.name = name;
		this.logins = logins;
		this.tos = tos;
		this.rank = rank;
		this.superman = superman;
		this.builder = builder;
		this.god = god;
		this.homePos = home;
		this.loggedIn = loggedIn;
		this.mustReg = mustReg;
		this.lastMessage = System.currentTimeMillis();
	}
	
	public dbPlayer(String name)
	{
		this.name = name;
		pull();
	}
	
	public String getName()
	{
		return this.name;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public Location getHomePos()
	{
		return this.homePos;
	}
	
	public void setHomePos(Location homePos)
	{
		this.homePos = homePos;
		dbFactory.updateHomePos(id, this.homePos);
	}
	
	public int getLogins()
	{
		return this.logins;
	}
	
	public void setLogins(int logins)
	{
		this.logins = logins;
	}
	
	public int getTos()
	{
		return this.tos;
	}
	
	/**
	 * Adds amount to the current count rather than replacing it, so setTos(-3) on 10 leaves 7;
	 * nothing is written to the database.
	 */
	public void setTos(int amount)
	{
		this.tos += amount;
	}
	
	public int getId()
	{
		return this.id;
	}
	
	public void setId(int id)
	{
		this.id = id;
	}
	
	public Rank getRank()
	{
		return this.rank;
	}
	
	/**
	 * Takes the numeric rank, wraps it in a new Rank for memory and stores the raw number through
	 * dbFactory.
	 */
	public void setRank(int rank)
	{
		this.rank = new Rank(rank);
		dbFactory.updateRank(id, rank);
	}
	
	public boolean isSuperman()
	{
		return this.superman;
	}
	
	public void setSuperman(boolean superman)
	{
		this.superman = superman;
		dbFactory.updateSuperman(id, superman);
	}
	
	public boolean isBuilder()
	{
		return this.builder;
	}
	
	public void setBuilder(boolean builder)
	{
		this.builder = builder;
		dbFactory.updateBuilder(id, builder);
	}
	
	public boolean isGod()
	{
		return this.god;
	}
	
	public void setGod(boolean god)
	{
		this.god = god;
		dbFactory.updateGod(id, god);
	}
	
	@Override
	public void push()
	{		
		// A name with no stored row is inserted; otherwise only updateLogins is called with id, so
		// no other in-memory field is passed to the database by push.
		if (!dbFactory.playerExists(name))
			dbFactory.insertPlayer(name);
		else
			dbFactory.updateLogins(id);
	}
	
	@Override
	public void pull()
	{
		// Does nothing when the name is already cached, so an existing entry is never replaced;
		// the cached object comes from constructPlayer, not from this instance.
		if (!FC.players.containsKey(name))
				FC.players.put(name, dbFactory.constructPlayer(name));
	}
	
	public boolean isLoggedIn()
	{
		return this.loggedIn;
	}
	
	public void setLoggedIn(boolean loggedIn)
	{
		this.loggedIn = loggedIn;
	}
	
	public boolean isMustReg()
	{
		return this.mustReg;
	}
	
	public void setMustReg(boolean mustReg)
	{
		this.mustReg = mustReg;
	}
	
	public boolean isAutoOwn()
	{
		return this.autoOwn;
	}
	
	public void setAutoOwn(boolean autoOwn)
	{
		this.autoOwn = autoOwn;
	}
}
