package ie.midedor.DB;

import ie.midedor.FatCraft.FC;

import java.util.ArrayList;
import java.util.List;

/**
 * Cached chunk, kept in FC.chunks by Func.chunkString ("x,z,world"). Owner changes write through
 * at once; the last player to break here is kept in memory only.
 */
public class dbChunk extends dbData
{
	private String pos;
	private String lastPlayer = "";
	// no-own clears this list directly, so clearing it clears the stored owners too
	private ArrayList<String> owners = new ArrayList<String>()
	{
		@Override
		public void clear()
		{
			super.clear();
			dbFactory.clearChunkOwners(pos);
		}
	};

	public dbChunk(String pos)
	{
		this.pos = pos;
		pull();
	}

	public String getPos()
	{
		return this.pos;
	}

	public List<String> getOwners()
	{
		return this.owners;
	}

	public boolean addOwner(String name)
	{
		if (owners.contains(name))
			return false;
		owners.add(name);
		dbFactory.addChunkOwner(pos, name);
		return true;
	}

	public void addOwners(List<String> names)
	{
		for (String name : names)
			addOwner(name);
	}

	public void setOwner(String name)
	{
		owners.clear();
		addOwner(name);
	}

	public void removeOwner(String name)
	{
		owners.remove(name);
		dbFactory.removeChunkOwner(pos, name);
	}

	public String getLastPlayer()
	{
		return this.lastPlayer;
	}

	public void setLastPlayer(String name)
	{
		this.lastPlayer = name;
	}

	@Override
	public void push()
	{
		dbFactory.clearChunkOwners(pos);
		for (String name : owners)
			dbFactory.addChunkOwner(pos, name);
	}

	@Override
	public void pull()
	{
		// Does nothing if the chunk is already cached, as dbPlayer.pull does.
		if (!FC.chunks.containsKey(pos))
		{
			owners.addAll(dbFactory.getChunkOwners(pos));
			FC.chunks.put(pos, this);
		}
	}
}
