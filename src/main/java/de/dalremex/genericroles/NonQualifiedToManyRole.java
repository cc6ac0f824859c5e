package de.dalremex.genericroles;

import de.dalremex.genericroles.helper.CollectionIterator;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

/**
 * This is the base component implementing the IToManyRole interface for
 * unordered and non-qualified to-many roles.<br>
 * 
 * @param <E>
 *            The type which is refered by this role.
 * @param <O>
 *            The owner type of the role.
 */
public abstract class NonQualifiedToManyRole<E,O> extends NonQualifiedRole<E,O> implements IToManyRole<E>{

	/**
	 * Holds the linked elements. Here it is a HashSet, so the order is not kept and an element
	 * appears at most once. The Ordered and Sorted subclasses replace it in their constructors.
	 */
	Collection<E> referencedModelElements = new HashSet<E>();

	public NonQualifiedToManyRole(String roleName, O owner) {
		this(roleName, owner, false);
	}

	public NonQualifiedToManyRole(String roleName, O owner, boolean synchronizedAccess) {
		super(roleName, owner, synchronizedAccess);
	}

	/**
	 * Runs without locking; link takes the lock first when access is synchronized. A null element
	 * throws. An element that is already linked returns false, and that is what ends the back-call
	 * when the opposite role links this owner in return.
	 */
	private boolean nLink(final E element) {
		if (element == null) {
			throw new IllegalArgumentException("The parameter 'element'" + "must not be null.");
		}
		if (references(element)) {
			return false;
		}

		// Added before the opposite role is told, so its call back into link finds the element
		// present and returns false.
		referencedModelElements.add(element);

		NonQualifiedRole<O, E> oppositeRole = getOppositeRole(element);
		if (oppositeRole != null && !oppositeRole.references(getOwner())) {
			oppositeRole.link(getOwner());
		}

		// Fired only after both sides hold the link.
		firePropertyChange("ADDED", null,element);
		return true;
	}

	/**
	 * links the given model-element
	 */
	@Override
	public final boolean link(final E element) {
		if (!isSynchronizedAccess()) {
			return nLink(element);
		} else {
			synchronized (LOCK) {
				return nLink(element);
			}
		}
	}

	/**
	 * Mirror of nLink: a null element throws, and an element that is not linked returns false with
	 * no event.
	 */
	private boolean nUnlink(final E element) {
		if (element == null) {
			throw new IllegalArgumentException("The parameter 'element'"
					+ "must not be null.");
		}
		if (!references(element)) {
			return false;
		}

		// Removed before the opposite role is told, so its call back into unlink returns false.
		this.referencedModelElements.remove(element);
		
		NonQualifiedRole<O, E> oppositeRole = getOppositeRole(element);
		if(oppositeRole != null && oppositeRole.references(getOwner())){
			oppositeRole.unlink(getOwner());
		}
		
		firePropertyChange("REMOVED", element, null);
		return true;
	}

	/**
	 * unlinks the given model-element Only if this model-element-object is
	 * contained within this role, the method returns true.
	 */
	@Override
	public final boolean unlink(final E element) {
		if (!isSynchronizedAccess()) {
			return nUnlink(element);
		}else {
			synchronized (LOCK) {
				return nUnlink(element);
			}
		}
	}

	/**
	 * Returns false on an empty role and true once any element was unlinked. Each element goes
	 * through the public unlink, so each one fires its own REMOVED event.
	 */
	private boolean nUnlink() {
		boolean result = false;
		// The following loop is correct as the unlink(E element)
		// method removes the element from the referenced element-collection
		// so iter.hasNext always yields a meaningful result.
		Iterator<E> iter = values();
		while (iter.hasNext()) {
			unlink(iter.next());
			result = true;
		}
		return result;
	}

	/**
	 * removes all linked model-elements from this role
	 */
	@Override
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
	 * checks whether the given element is referenced by this role
	 */
	@Override
	public final boolean references(final E element) {
		if (!isSynchronizedAccess()) {
			return referencedModelElements.contains(element);
		} else {
			synchronized (LOCK) {
				return referencedModelElements.contains(element);
			}
		}
	}

	/**
	 * provides an iterator to iterate through all linked model-element-objects
	 */
	public final Iterator<E> values() {
		if (!isSynchronizedAccess()) {
			return new CollectionIterator<E>(referencedModelElements);
		} else {
			synchronized (LOCK) {
				return new CollectionIterator<E>(referencedModelElements);
			}
		}
	}

	/**
	 * Returns the number of references in this role.
	 */
	public final int size() {
		if (!isSynchronizedAccess()) {
			return referencedModelElements.size();
		} else {
			synchronized (LOCK) {
				return referencedModelElements.size();
			}
		}
	}
}
