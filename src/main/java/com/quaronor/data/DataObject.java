/*
 * Base type for data objects; it has no members and only requires them to be serializable and
 * cloneable.
 */
package com.quaronor.data;

import java.io.Serializable;

public interface DataObject extends Serializable, Cloneable
{
}
