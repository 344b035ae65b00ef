/*
 * Pools objects made by a ResourceFactory, wrapping each in a ResourceHolder that tracks when it
 * was last reserved and how many sessions use it. reserveResource first scans the existing holders
 * for one with a free session and otherwise creates a new holder, up to maxCapacity.
 * releaseResource finds the holder by identity and either validates and releases it or disposes
 * it, then wakes one caller blocked in the timed reserveResource. A daemon reaper thread started
 * by initialise periodically disposes holders whose busy or idle timer has run out. A static table
 * keyed by factory makes getInstance hand back one shared pool per factory.
 */
package com.quaronor.util.pool;

import com.quaronor.util.system.Log;

import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ResourcePool {
	private Vector resources;

	protected ResourceFactory factory;
	private ResourceReaper reaper;

	/**
	 * Milliseconds a holder may stay reserved after its last reserve; past this, timersOk fails
	 * and the holder is disposed at its next reserve or reaper scan.
	 */
	private long busytimeout = 300000; // 5mins
	private long idletimeout = 5400000; // 90mins
	private long reaptimeout = 5400000; // 90mins
	private int capacity = 0;
	private int maxCapacity = 30;
	/**
	 * Concurrent reservations allowed per holder; the default of 1 gives each caller exclusive use
	 * of a resource.
	 */
	private int maxSessions = 1;

	/**
	 * Guards its timers and session count on its own monitor, so holders do not block one another.
	 */
	public class ResourceHolder {
		Object resource = null;

		long busytimer = 0;
		long idletimer = 0;
		int nsessions = 0;

		ResourceHolder() {
		}

		/**
		 * Validates through the factory before counting down; an invalid or throwing resource is
		 * disposed and removed from the pool and false is returned. Clearing busytimer at zero
		 * sessions stops busy expiry for an unused holder, while the idle timer keeps running.
		 */
		private boolean release() {
			try {
				if (!factory.validateInstance(resource)) {
					holderDispose(this);
					return false;
				}
			} catch (Exception e) {
				Log.error(this, e);
				holderDispose(this);
				return false;
			}

			synchronized (this) {
				nsessions--;
				if (nsessions <= 0) {
					busytimer = 0;
					nsessions = 0;
				}
			}

			return true;
		}

		/**
		 * Checks the timers before counting, so a stale holder is disposed instead of handed out.
		 * With maxSessions 1 and one session already open it returns false, and the caller moves
		 * on to the next holder.
		 */
		private boolean reserve() {
			if (!timersOk()) {
				holderDispose(this);
				return false;
			}

			synchronized (this) {
				if (nsessions >= maxSessions) {
					return false;
				}

				busytimer = System.currentTimeMillis();
				idletimer = busytimer; // update the idle timer
				nsessions++;
				return true;
			}
		}

		private synchronized boolean timersOk() {
			// A timer of zero is not running. Example: busytimer 1000 and busytimeout 300000 give
			// expired only once the clock passes 301000.
			boolean expired = busytimer == 0 ? false : System.currentTimeMillis() > busytimer + busytimeout;
			boolean idle = idletimer == 0 ? false : System.currentTimeMillis() > idletimer + idletimeout;

			return !(idle || expired);
		}
	}

	protected ResourcePool() {
	}
	
	/**
	 * The factory is set before initialise because the reaper it starts disposes resources through
	 * the factory.
	 */
	protected ResourcePool(ResourceFactory resourceFactory) {
		factory = resourceFactory;
		initialise();
	}
	
	/**
	 * maxCapacity sets only the Vector's initial size; the limit on pool size is enforced in
	 * holderCreate.
	 */
	protected void initialise() {
		resources = new Vector(maxCapacity);
		startReaper();
	}

	/**
	 * this(...) has already run initialise and started the reaper before maxSessions is
	 * overwritten here.
	 */
	private ResourcePool(ResourceFactory resourceFactory, int maxSessionCount) {
		this(resourceFactory);
		maxSessions = maxSessionCount;
	}

	/**
	 * Disposes every held resource through the factory, empties the vector and stops the reaper.
	 */
	protected void finalize() {
		ResourceHolder holder = null;

		Log.info(this, "dispose resource pool");

		for (int i = 0; i < resources.size(); i++) {
			try {
				holder = (ResourceHolder) resources.elementAt(i);
				Log.info(this, "resource disposed: " + holder.resource);
				factory.disposeInstance(holder.resource);
			} catch (Exception e) {
				Log.info(this, "Exception finalizing resource: " + e);
			}
		}

		resources.removeAllElements();
		resources = null;

		stopReaper();
	}

	/**
	 * One pool per factory, so the factory's equals and hashCode decide which callers share a
	 * pool.
	 */
	private static Hashtable cache = new Hashtable(30);

	public static ResourcePool getInstance(ResourceFactory factory) {
		ResourcePool pool = null;

		synchronized (cache) {
			pool = (ResourcePool) cache.get(factory);
			if (pool == null) {
				// Factories that do not pool their resources get a DelegatingResourcePool instead.
				pool = factory.poolResources() ? new ResourcePool(factory) : new DelegatingResourcePool(factory);
				cache.put(factory, pool);
			}
		}
		return pool;
	}

	/**
	 * If a pool is already cached for the factory, it is returned as is and maxSessionCount is
	 * ignored.
	 */
	protected static ResourcePool getInstance(ResourceFactory factory, int maxSessionCount) {
		ResourcePool pool = null;

		synchronized (cache) {
			pool = (ResourcePool) cache.get(factory);
			if (pool == null) {
				pool = new ResourcePool(factory, maxSessionCount);
				cache.put(factory, pool);
			}
		}
		return pool;
	}

	public int getPoolSize() {
		return resources.size();
	}

	// create connection and add to vector
	private ResourceHolder holderCreate() throws ResourceException {
		ResourceHolder holder = null;

		// The slot is claimed and reserved under the lock so that concurrent creators cannot
		// exceed maxCapacity; createInstance then runs outside the lock.
		synchronized (resources) {
			if (resources.size() < maxCapacity) {
				holder = new ResourceHolder();
				resources.addElement(holder);
				holder.reserve();
			}
		}
		if (holder != null) {
			try {
				holder.resource = factory.createInstance();
				Log.info(this, "resource created: " + holder.resource + ": " + factory);
				Log.info(this, toString());
			} catch (Exception e) {
				resources.removeElement(holder);
				Log.info(this, "exception creating resource: " + e);
			}
		}
		return holder;
	}

	// dispose of connection and remove from vector
	private void holderDispose(ResourceHolder holder) {
		// removeElement reports whether this call removed the holder, so a holder reached by both
		// the reaper and a caller is disposed only once.
		boolean exists = resources.removeElement(holder);
		if (exists) {
			Log.info(this, "resource disposed: " + holder.resource + ": " + factory);
			try {
				factory.disposeInstance(holder.resource);
			} catch (Exception e) {
				Log.info(this, "exception disposing resource: " + e);
			}
			holder.resource = null;
		}
	}

	public void releaseResource(Object resource) {
		releaseResource(resource, false);
	}

	/**
	 * Matches by identity (==); an object not in the pool is ignored. The
	 * IndexOutOfBoundsException catch covers the vector shrinking during the scan.
	 */
	public void releaseResource(Object resource, boolean dispose) {
		ResourceHolder holder = null;

		if (resource == null) {
			return;
		}
		try {
			for (int i = 0; i < resources.size(); i++) {
				holder = (ResourceHolder) resources.elementAt(i);
				if (holder.resource == resource) {
					if (!dispose) {
						holder.release();
					} else {
						holderDispose(holder);
					}
					break;
				}
			} // end for
		} catch (IndexOutOfBoundsException ignore) {
		}

		synchronized (this) {
			notify();
		}
	}

	/**
	 * For each cached pool, emits a header row, a factory row, and then one row per holder. Each
	 * holder row gives the text after the last '.' of its name and its busy and idle times in
	 * seconds to one decimal, so 1500 ms shows as 1.5.
	 */
	public static Vector renderStats() {
		Vector stats = new Vector();

		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(1);
		nf.setMinimumFractionDigits(1);

		for (Enumeration e = cache.elements(); e.hasMoreElements();) {
			ResourcePool pool = (ResourcePool) e.nextElement();
			stats.add(new String[] { "Type", "Busy Timer", "Idle Timer" });
			stats.add(new String[] { pool.factory.toString(), "", "" });

			for (int i = 0; i < pool.resources.size(); i++) {
				ResourceHolder holder = (ResourceHolder) pool.resources.elementAt(i);
				String[] data = new String[3];
				stats.add(data);

				String name = String.valueOf(holder.resource);
				long busy = holder.busytimer == 0 ? 0 : System.currentTimeMillis() - holder.busytimer;
				long idle = holder.idletimer == 0 ? 0 : System.currentTimeMillis() - holder.idletimer;

				data[0] = name.substring(name.lastIndexOf('.') + 1);
				data[1] = nf.format(busy / 1000.0f);
				data[2] = nf.format(idle / 1000.0f);
			}
		}

		return stats;
	}

	/**
	 * Existing holders are tried in vector order; a new one is created only when all are full or
	 * stale. The exception is thrown when the pool is at capacity or creation failed.
	 */
	public Object reserveResource() throws ResourceException {
		ResourceHolder holder = null;

		for (int i = 0; i < resources.size(); i++) {
			try {
				holder = (ResourceHolder) resources.elementAt(i);
				if (holder.reserve()) {
					return holder.resource;
				}
			} catch (IndexOutOfBoundsException ignore) {
			}
		}

		holder = holderCreate();
		if (holder != null) {
			return holder.resource;
		}

		throw new ResourceException("no resources available");
	}

	/**
	 * Each failed attempt waits up to the full timeout or until a release notifies. The loop ends
	 * once endTime has passed, so with timeout 2000 a caller is usually retried at least once
	 * after waking.
	 */
	public Object reserveResource(int timeout) throws ResourceException {
		Object r = null;
		long endTime = System.currentTimeMillis() + timeout;

		do {
			try {
				r = reserveResource();
			} catch (ResourceException ignore) {
			}

			if (r != null) {
				return r;
			} else {
				synchronized (this) {
					try {
						wait(timeout);
					} catch (InterruptedException e) {
						// continue
					}
				}
			}
		} while (endTime > System.currentTimeMillis());

		Log.info(this, toString());
		throw new ResourceException("no resources available");
	}

	/**
	 * All timeouts are in milliseconds.
	 */
	public void setBusyTimeout(int timeout) {
		busytimeout = timeout;
	}

	public void setCapacity(int newCapacity) {
		maxCapacity = newCapacity;
	}

	public void setIdleTimeout(int timeout) {
		idletimeout = timeout;
	}

	public void setReapTimeout(int timeout) {
		reaptimeout = timeout;
	}

	/**
	 * The thread is a daemon so it does not keep the JVM alive; the null check keeps it to one
	 * reaper per pool.
	 */
	protected void startReaper() {
		if (reaper == null) {
			reaper = new ResourceReaper();
			reaper.setDaemon(true);
			reaper.setPriority(Thread.MIN_PRIORITY);
			reaper.start();
		}
	}

	protected void stopReaper() {
		if (reaper != null) {
			reaper.stopReaper();
			reaper = null;
		}
	}

	public class ResourceReaper extends Thread {
		private boolean enabled;

		ResourceReaper() {
			super("ResourceReaper");
		}

		/**
		 * Scans, then sleeps reaptimeout between scans. Exceptions are logged and the loop
		 * continues, and clearing enabled takes effect only after the current sleep.
		 */
		public void run() {
			Log.info(this, "reaper started");
			enabled = true;

			while (enabled) {
				ResourceHolder holder = null;
				try {
					for (int i = 0; i < resources.size(); i++) {
						holder = (ResourceHolder) resources.elementAt(i);
						if (!holder.timersOk()) {
							Log.info(this, "Reaping expired resource: " + holder.resource);
							holderDispose(holder);
						}
					}

					sleep(reaptimeout);
				} catch (Exception e) {
					Log.error(this, e);
				}
			}

			Log.info(this, "reaper stopped");
		}

		public void stopReaper() {
			enabled = false;
		}
	}

	/**
	 * Lists every holder with its index, short class name and idle and busy seconds; the vector is
	 * locked while the list is built.
	 */
	public String toString() {
		CharArrayWriter buf = new CharArrayWriter();
		PrintWriter out = new PrintWriter(buf);

		ResourceHolder holder;
		String name;
		int i = 0;

		long busy;
		long idle;
		String busyVal;
		String idleVal;

		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(1);
		nf.setMinimumFractionDigits(1);

		out.println("[Resource Pool size=" + resources.size() + ", factory: " + factory + "]");

		synchronized (resources) {
			Enumeration list = resources.elements();

			while (list != null && list.hasMoreElements()) {
				holder = (ResourceHolder) list.nextElement();

				busy = holder.busytimer == 0 ? 0 : System.currentTimeMillis() - holder.busytimer;
				idle = holder.idletimer == 0 ? 0 : System.currentTimeMillis() - holder.idletimer;

				busyVal = nf.format(busy / 1000.0f);
				idleVal = nf.format(idle / 1000.0f);

				name = holder.resource.getClass().getName();
				name = name.substring(name.lastIndexOf('.') + 1);

				out.println("[n=" + i++ + ", " + "type=" + name + ", " + "t_idle=" + idleVal + ", " + "t_busy="
						+ busyVal + "]");
			}
		}

		return buf.toString();
	}
}
