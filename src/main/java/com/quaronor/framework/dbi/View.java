/*
 * Empty interface that adds no methods, so every View is also a Table.
 */
package com.quaronor.framework.dbi;

public interface View extends Table
{
}
