package ie.midedor.DB;

/**
 * A record kept in memory and in the database: push() writes it, pull() loads it.
 */
public abstract class dbData
{
	public abstract void push();

	public abstract void pull();
}
