package com.quaronor.data;

/**
 * Marker interface used to identify Primary key Implementing objects.
 */
public interface PrimaryKey extends DataObject
{
}
