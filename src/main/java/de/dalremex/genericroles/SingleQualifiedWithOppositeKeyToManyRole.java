package de.dalremex.genericroles;

import de.dalremex.genericroles.helper.CollectionIterator;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

/**
 * This is the base component implementing to-many relations for
 * SingleQualifiedWithOppositeKeyRole's.
 * 
 * @param <E>
 *            The type of the elements linked to this role.
 * @param <O>
 *            The owner type of the role.
 * @param <K>
 *            The type of the links qualifying value.
 */
public abstract class  SingleQualifiedWithOppositeKeyToManyRole<E,O,K> extends SingleQualifiedWithOppositeKeyRole<E,O,K> implements IToManyRole<E>{

	/**
	 * Holds only elements; the keys live in the opposite role. It is a HashSet by default and is
	 * replaced in the Ordered and Sorted subclasses.
	 */
	Collection<E> referencedModelElements = new HashSet<E>();

	public SingleQualifiedWithOppositeKeyToManyRole(String roleName, O owner) {
		this(roleName, owner, false);
	}

	public SingleQualifiedWithOppositeKeyToManyRole(String roleName, O owner, boolean synchronizedAccess) {
		super(roleName, owner, synchronizedAccess);
	}

	/**
	 * The element and the key must both be non-null. An element that is already present returns
	 * false for any key, so a second key for the same element never reaches the opposite role.
	 */
	private boolean nLink(K key, E element) {
		if (element == null) {
			throw new IllegalArgumentException("The parameter 'element'" + "must not be null.");
		}
		
		if(key == null){
			throw new IllegalArgumentException("The parameter 'key'" + "must not be null.");
		}
		
		if (references(element)) {
			return false;
		}

		// Added before the opposite role is linked, so its call back into link returns false.
		referencedModelElements.add(element);

		SingleQualifiedWithOwnKeyRole<O, E, K> oppositeRole = getOppositeRole(element);
		if (oppositeRole != null && !oppositeRole.references(key,getOwner())) {
			oppositeRole.link(key,getOwner());
		}

		firePropertyChange("ADDED", null,element);
		return true;
	}
	
	/**
	 * links the given model-element
	 */
	@Override
	public final boolean link(K key, E element) {
		if (!isSynchronizedAccess()) {
			return nLink(key, element);
		} else {
			synchronized (LOCK) {
				return nLink(key, element);
			}
		}
	}

	/**
	 * Returns false when the opposite role holds this owner under other keys only: there is no link
	 * under this key. On the opposite side, only the link under this key is removed.
	 */
	private boolean nUnlink(K key, E element) {
		if (element == null) {
			throw new IllegalArgumentException("The parameter 'element'"
					+ "must not be null.");
		}
		if(key == null){
			throw new IllegalArgumentException("The parameter 'key'"
					+ "must not be null.");
		}

		if (!references(element) || linkedUnderOtherKeysOnly(key, element)) {
			return false;
		}

		// Removed before the opposite role is told, so its call back into unlink returns false.
		this.referencedModelElements.remove(element);

		SingleQualifiedWithOwnKeyRole<O, E, K> oppositeRole = getOppositeRole(element);
		if(oppositeRole != null && oppositeRole.references(key,getOwner())){
			oppositeRole.unlink(key,getOwner());
		}

		firePropertyChange("REMOVED", element, null);
		
		return true;
	}

	/**
	 * unlinks the given model-element Only if this model-element-object is
	 * contained within this role, the method returns true.
	 */
	@Override
	public final boolean unlink(K key, E element) {
		if (!isSynchronizedAccess()) {
			return nUnlink(key, element);
		}else {
			synchronized (LOCK) {
				return nUnlink(key, element);
			}
		}
	}

	/**
	 * Returns false on an empty role. No key is stored here, so the opposite role's links to this
	 * owner are removed under every key it holds, not just one.
	 */
	private boolean nUnlink() {
		boolean result = false;
		Iterator<E> iter = values();
		while(iter.hasNext()){
			E oldElement = iter.next();
			//remove the old element from the System way before the events
			//are fired, so that every component which inspects the to-many
			//role gets the right information about its contents already 
			//during the firePropertyChanged event processing.
			referencedModelElements.remove(oldElement);
			unlinkOppositeRoleUnderEveryKey(oldElement);
			firePropertyChange("REMOVED", oldElement, null);
			result = true;
		}	
		return result;
	}
	
	/**
	 * removes all linked model-elements from this role
	 */
	@Override
	public final boolean unlink(){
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
	public final boolean references(E element) {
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
