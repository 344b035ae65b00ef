package com.quaronor.util.pool;

/**
 * Creates, checks and disposes resources. poolResources() tells whether their objects may be
 * pooled.
 */
public interface ResourceFactory {

	/**
	 * Creates a resource of this particular type
	 */
	public Object createInstance() throws Exception;

	/**
	 * Disposes of a resource of this particular type
	 */
	public void disposeInstance(Object toDispose) throws Exception;

	/**
	 * Verifies that the resource is still valid.
	 * A closed resource is not valid.
	 */
	public boolean validateInstance(Object resourceToValidate) throws Exception;

	/**
	 * Determines if this type of resource can be pooled or not.
	 */
	public boolean poolResources();

}
