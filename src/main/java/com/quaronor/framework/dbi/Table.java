/*
 * Empty interface declaring no methods; it serves only as a type marker.
 */
package com.quaronor.framework.dbi;

public interface Table
{
}
