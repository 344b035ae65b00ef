/*
 * The static initialiser builds the single instance; its inherited constructor loads the public
 * static fields and registers it for reloading.
 */
package com.quaronor.util.properties;

public class EtradeCoreConfig extends ConfigurationProperties implements Reloadable {
	
	public static String MAX_NUMBER_OF_ARCHIVE_FILES;
	public static String ALLOWED_CHARACTERS;
	public static String JASYPT_PASSWORD_KEY;
	public static String LOG_CUSTOMER_DATA;
	
	static {
		new EtradeCoreConfig();
	}

	private EtradeCoreConfig() {
	}
    
    public void reload() {
        this.load();
    }
    
}
