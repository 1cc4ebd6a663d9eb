package ie.midedor.FatCraft;

import ie.midedor.DB.dbFactory;

import java.util.logging.Handler;
import java.util.logging.LogRecord;

/**
 * Stores each record of the "Minecraft" logger in the database's log table.
 */
public class LogListener extends Handler
{
	@Override
	public void publish(LogRecord record)
	{
		try
		{
			dbFactory.insertLog(record.getLevel().getName(), record.getMessage());
		} catch (Exception e)
		{
			// not through FC.log, which would come back here
			System.err.println("[FatCraft] - Could not store a log record: " + e);
		}
	}

	@Override
	public void flush()
	{
	}

	@Override
	public void close()
	{
	}
}
