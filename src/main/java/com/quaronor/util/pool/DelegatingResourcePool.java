package com.quaronor.util.pool;

import com.quaronor.util.system.Log;

import java.util.Vector;

/**
 * Pooling function is delegated to the underlying resource factory.
 *
 */
public class DelegatingResourcePool extends ResourcePool {
	
	protected DelegatingResourcePool(ResourceFactory resourceFactory) {
		super(resourceFactory);
	}
	
	/**
	 * Just release the resource if it is non-null
	 */
	public void releaseResource(Object resource, boolean dispose) {
		// A null resource is ignored.
		if (resource == null) {
			return;
		}
		try {
			// The dispose flag is ignored, so every released resource is disposed.
			factory.disposeInstance(resource); // No flow-control on connections handled by underlying pool
		} 
		catch (Exception e) {
			Log.error(this, "Error Releasing resource", e);
		}
	}
	/**
	 * @see com.quaronor.util.pool.ResourcePool#reserveResource()
	 */
	public Object reserveResource() throws ResourceException {
		try {
			// Every call creates a new instance; there is no reuse or limit here.
			return factory.createInstance();
		} catch (Exception e) {
			// The cause is kept only as text in the message.
			throw new ResourceException("Exception reserving resource: " + e);
		}
	}

	/**
	 * Override to do nothing.
	 */
	protected void initialise() {
	}

	/**
	 * Override to do nothing.
	 */
	protected void finalize() {
	}
	
	/**
	 * Always returns an empty vector.
	 */
	public static Vector renderStats() {
		return new Vector();
	}
	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return this.getClass().getName() + " Factory " + factory;
	}
}
