/*
 * Records a country: inserts a new log entry if none exists, otherwise updates the existing one.
 */
package ie.midedor.Tools;

import ie.midedor.DB.dbFactory;

public class LogIpLocation {
	
	public static void logLocation(String country) {
		if (!dbFactory.countryExists(country)) {
			dbFactory.insertCountryLog(country);
		} else {
			dbFactory.updateLocationLog(country);
		}
	}
}
