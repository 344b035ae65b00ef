/*
 * Implemented by properties that PersistentProperties registers and reloads together.
 */
package com.quaronor.util.properties;

public interface Reloadable {
    public void reload();
}
