/*
 * Callback that narrows a list of candidate results; DBI.findAll accepts it as a filter.
 */
package com.quaronor.framework.dbi;

import java.util.List;

public interface DBIFilter
{
	public List filter (List candidates) ;
}
