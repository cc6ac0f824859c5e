/*
 * Keeps what every role shares: its owner, whether its calls should take the class-wide LOCK, and
 * the listeners to tell of changes. Subclasses supply unlink and references and report each change
 * through firePropertyChange; the name given to the constructor is not stored.
 */
package de.dalremex.genericroles;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * The base of every role: the object that owns it, whether its methods take the shared lock, and the
 * listeners that are told of each ADDED, REMOVED and CHANGED event.
 * 
 * @param <E>
 *            The type which is refered by this role.
 * @param <O>
 *            The owner type of the role.
 */
public abstract class Role<E, O> {

	/**
	 * Set once in the constructor; getOwner is final, so no subclass can report a different owner.
	 */
	private final O owner;

	/**
	 * Only exposed through isSynchronizedAccess; nothing in this class takes LOCK itself.
	 */
	private final boolean synchronizedAccess;

	/**
	 * The lock of every role whose access is synchronized. A link or unlink reaches the opposite
	 * role while it holds the lock, so with a lock of each role's own, two threads starting on the
	 * two sides of one link would each wait for the other's.
	 */
	static final Object LOCK = new Object();

	/**
	 * Each event names this role as its source.
	 */
	private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

	/**
	 * @param name
	 *            The role's name, as the owner's class calls it; nothing here reads it.
	 */
	public Role(String name, O owner, boolean synchronizedAccess) {
		this.owner = owner;
		this.synchronizedAccess = synchronizedAccess;
	}

	public final O getOwner() {
		return owner;
	}

	public final boolean isSynchronizedAccess() {
		return synchronizedAccess;
	}

	/**
	 * There is no matching remove method, so a listener stays for the life of the role.
	 */
	public final void addPropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	/**
	 * Hands a PropertyChangeEvent to each listener; propertyName is "ADDED", "REMOVED" or "CHANGED".
	 * The listeners are called directly, since PropertyChangeSupport would drop a CHANGED whose old
	 * and new element are equal, and the to-one roles replace by identity.
	 */
	protected final void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		PropertyChangeEvent event = new PropertyChangeEvent(this, propertyName, oldValue, newValue);
		// getPropertyChangeListeners hands back an array copy, so a listener added during the loop
		// misses this event, and a listener that throws stops the ones after it from hearing it.
		for (PropertyChangeListener listener : propertyChangeSupport.getPropertyChangeListeners()) {
			listener.propertyChange(event);
		}
	}

	/**
	 * removes all linked model-elements from this role
	 */
	public abstract boolean unlink();

	/**
	 * checks whether the given element is referenced by this role
	 */
	public abstract boolean references(E element);
}
