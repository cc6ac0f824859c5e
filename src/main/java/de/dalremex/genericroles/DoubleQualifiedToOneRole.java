/*
 * Keeps a two-sided qualified link where each key on this side holds at most one element, and the
 * element's opposite role stores this owner under an opposite key. Linking under an occupied key
 * replaces the old element: it is detached from its opposite role before the new one is attached,
 * and then REMOVED, ADDED and CHANGED fire. Each side calls the other's link or unlink only when
 * the other still lacks or holds the matching link, so the callback stops after one round trip.
 * Elements are matched by identity (==), not equals. Public methods run their private n-variants,
 * inside synchronized (LOCK) when synchronized access is on.
 */
package de.dalremex.genericroles;

import de.dalremex.genericroles.helper.CollectionIterator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class DoubleQualifiedToOneRole<E, O, K, L> extends
		DoubleQualifiedRole<E, O, K, L> implements IQualifiedToOneRole<E, K> {
	/**
	 * This map is the only store. Subclass constructors replace it to change the key order.
	 */
	Map<K, E> referencedModelElements;

	public DoubleQualifiedToOneRole(String name, O owner) {
		this(name, owner, false);
	}

	public DoubleQualifiedToOneRole(String name, O owner,
			boolean synchronizedAccess) {
		super(name, owner, synchronizedAccess);
		referencedModelElements = new HashMap<K, E>();
	}

	/**
	 * Null arguments are rejected before any state changes, so a failed call leaves both sides
	 * untouched.
	 */
	private boolean nLink(K key, E element, L oppositeKey) {
		if (element == null)
			throw new IllegalArgumentException(
					"The parameter 'element'must not be null.");
		if (key == null)
			throw new IllegalArgumentException(
					"The parameter 'key'must not be null.");
		if (oppositeKey == null)
			throw new IllegalArgumentException(
					"The parameter 'oppositeKey'must not be null.");

		if (references(key, element)) // does this role have this link
										// already?
			return false;

		// Held here under no other key, the old element's opposite role drops this owner under
		// every key it holds, as in unlink(). Still held under another key, it is detached under
		// the given oppositeKey only: which of its keys belonged to the replaced link is not known.
		E oldElement = referencedModelElements.get(key);
		if (oldElement != null) {
			// Removed first, so the opposite role's call back fires no second REMOVED.
			referencedModelElements.remove(key);
			if (nReferences(oldElement)) {
				DoubleQualifiedRole<O, E, L, K> currentOppositeRole = getOppositeRole(oldElement);
				if (currentOppositeRole != null) {
					if (currentOppositeRole.references(oppositeKey, getOwner())) {
						currentOppositeRole.unlink(oppositeKey, getOwner(), key);
					}
				}
			} else {
				unlinkOppositeRoleUnderEveryKey(oldElement, key);
			}
		}

		// The new element is stored before its opposite role is linked, so that role's call back
		// into link finds references(key, element) true and returns false.
		referencedModelElements.put(key, element);

		DoubleQualifiedRole<O, E, L, K> newOppositeRole = getOppositeRole(element);
		if (newOppositeRole != null)
		{
			if (!newOppositeRole.references(oppositeKey, getOwner()))
				newOppositeRole.link(oppositeKey, getOwner(), key);
		}

		// Trace: key k holds a. link(k, b, l) removes a, detaches a's opposite role, stores b, and
		// links b's opposite role under l. It then fires REMOVED a, ADDED b, and CHANGED a to b.
		if (oldElement != null) {
			firePropertyChange("REMOVED", oldElement, null);
			firePropertyChange("ADDED", null, element);
			firePropertyChange("CHANGED", oldElement, element);
		} else {
			firePropertyChange("ADDED", null, element);
		}
		return true;
	}

	public final boolean link(K key, E element, L oppositeKey) {
		if (!isSynchronizedAccess()) {
			return nLink(key, element, oppositeKey);
		} else {
			synchronized (LOCK) {
				return nLink(key, element, oppositeKey);
			}
		}
	}

	private boolean nUnlink(K key, E element, L oppositeKey) {
		// check whether arguments are valid
		if (element == null)
			throw new IllegalArgumentException(
					"The parameter 'element'must not be null.");
		if (key == null)
			throw new IllegalArgumentException(
					"The parameter 'key'must not be null.");
		if (oppositeKey == null) {
			throw new IllegalArgumentException(
					"The parameter 'oppositeKey'must not be null.");
		}

		if (!references(key, element)) // does this role have this link?
			return false;

		// The link is removed before the opposite role is told, so that role's call back into
		// unlink finds no link and returns false.
		referencedModelElements.remove(key);

		// unlink opposite role
		DoubleQualifiedRole<O, E, L, K> oppositeRole = getOppositeRole(element);
		if (oppositeRole != null) {
			if (oppositeRole.references(oppositeKey, getOwner()))
				oppositeRole.unlink(oppositeKey, getOwner(), key);
		}
		firePropertyChange("REMOVED", element, null);
		return true;
	}

	public final boolean unlink(K key, E element, L oppositeKey) {
		if (!isSynchronizedAccess()) {
			return nUnlink(key, element, oppositeKey);
		} else {
			synchronized (LOCK) {
				return nUnlink(key, element, oppositeKey);
			}
		}
	}

	/**
	 * Each element leaves the map before its opposite role is touched, as in the keyed nUnlink.
	 * Returns true if any key held an element.
	 */
	private boolean nUnlink() {
		boolean result = false;

		Iterator<K> keyIter = keys();
		while (keyIter.hasNext()) {
			K key = keyIter.next();
			E oldElement = referencedModelElements.get(key);
			if (oldElement != null) {
				referencedModelElements.remove(key);
				unlinkOppositeRoleUnderEveryKey(oldElement, key);
				firePropertyChange("REMOVED", oldElement, null);

				result = true;
			}
		}

		return result;
	}

	public final boolean unlink() {
		if (!isSynchronizedAccess()) {
			return nUnlink();
		} else {
			synchronized (LOCK) {
				return nUnlink();
			}
		}
	}

	/**
	 * An equal but distinct object is therefore not referenced, so linking it under an occupied
	 * key replaces the old one.
	 */
	private boolean nReferences(K key, E element) {
		E elem = referencedModelElements.get(key);
		if (elem != null) {
			if (elem == element) // just check whether the same object not
									// whether they contains the same values
				return true;
			else
				return false;
		}
		return false;
	}

	public final boolean references(K key, E element) {
		if (!isSynchronizedAccess()) {
			return nReferences(key, element);
		} else {
			synchronized (LOCK) {
				return nReferences(key, element);
			}
		}
	}

	/**
	 * Scans all keys for the identical object, so the cost grows with the key count.
	 */
	private boolean nReferences(E element) {
		Iterator<K> keys = this.keys();
		while (keys.hasNext()) {
			K key = keys.next();
			if (nReferences(key, element))
				return true;
		}
		return false;
	}

	public final boolean references(E element) {
		if (!isSynchronizedAccess()) {
			return nReferences(element);
		} else {
			synchronized (LOCK) {
				return nReferences(element);
			}
		}
	}

	@Override
	public final boolean containsKey(K key) {
		if (!isSynchronizedAccess()) {
			return referencedModelElements.containsKey(key);
		} else {
			synchronized (LOCK) {
				return referencedModelElements.containsKey(key);
			}
		}
	}

	@Override
	public final Iterator<K> keys() {
		if (!isSynchronizedAccess()) {
			return new CollectionIterator<K>(referencedModelElements.keySet());
		} else {
			synchronized (LOCK) {
				return new CollectionIterator<K>(
						referencedModelElements.keySet());
			}
		}
	}

	@Override
	public final int sizeOfKeys() {
		if (!isSynchronizedAccess()) {
			return referencedModelElements.keySet().size();
		} else {
			synchronized (LOCK) {
				return referencedModelElements.keySet().size();
			}
		}
	}

	@Override
	public final Iterator<E> values() {
		if (!isSynchronizedAccess()) {
			return new CollectionIterator<E>(referencedModelElements.values());
		} else {
			synchronized (LOCK) {
				return new CollectionIterator<E>(
						referencedModelElements.values());
			}
		}
	}

	/**
	 * Counts map entries, so one element held under two keys counts twice.
	 */
	@Override
	public final int size() {
		if (!isSynchronizedAccess()) {
			return referencedModelElements.size();
		} else {
			synchronized (LOCK) {
				return referencedModelElements.size();
			}
		}
	}

	/**
	 * Null keys are rejected here, while an unknown key returns null.
	 */
	@Override
	public final E get(K key) {
		if (key == null)
			throw new IllegalArgumentException(
					"The parameter 'key'must not be null.");

		if (!isSynchronizedAccess()) {
			return referencedModelElements.get(key);
		} else {
			synchronized (LOCK) {
				return referencedModelElements.get(key);
			}
		}
	}

}
