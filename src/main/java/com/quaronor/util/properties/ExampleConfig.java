/*
 * The static initialiser loads the four NAME fields from this class's bundle; main builds another
 * instance, which loads the fields again, and passes it to Log.trace.
 */
package com.quaronor.util.properties;

import com.quaronor.util.system.Log;

public class ExampleConfig extends ConfigurationProperties implements Reloadable {

	public static String NAME1;
	public static String NAME2;
	public static String NAME3;
	public static String NAME4;

	static {
		new ExampleConfig();
	}

	private ExampleConfig() {
	}

	public static void main(String[] args) {
		ExampleConfig config = new ExampleConfig();
		Log.trace(config, config);
	}

    public void reload() {
        this.load();
    }
    
}
