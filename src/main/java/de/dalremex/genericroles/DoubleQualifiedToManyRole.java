/*
 * Keeps a two-sided qualified link: each key on this side maps to a collection of elements, and
 * each element's opposite role stores this owner under an opposite key. link and unlink change the
 * local map first, then call the opposite role's link or unlink. That role calls back here and
 * stops, because the local state already matches, so the exchange ends after one round trip. Every
 * public method runs its private n-variant directly, or inside synchronized (LOCK) when
 * synchronized access is on. Subclasses swap the map and the per-key collection type to change
 * ordering.
 */
package de.dalremex.genericroles;

import de.dalremex.genericroles.helper.CollectionIterator;
import de.dalremex.genericroles.helper.EmptyIterator;
import de.dalremex.genericroles.helper.IteratorCollectionIterator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public abstract class DoubleQualifiedToManyRole<E, O, K, L> extends
		DoubleQualifiedRole<E, O, K, L> implements IQualifiedToManyRole<E, K> {
	/**
	 * Every query reads this field. Subclasses point it at their own map, which must be the same
	 * object their getOrCreateCollection fills.
	 */
	Map<K, ? extends Collection<E>> referencedModelElements;

	private Map<K, HashSet<E>> referencedModelElementsWithContainerType;

	public DoubleQualifiedToManyRole(String name, O owner) {
		this(name, owner, false);
	}

	public DoubleQualifiedToManyRole(String name, O owner,
			boolean synchronizedAccess) {
		super(name, owner, synchronizedAccess);
		// Here both fields name one HashMap. A subclass constructor later reassigns
		// referencedModelElements, and its overridden getOrCreateCollection never touches this
		// one.
		referencedModelElementsWithContainerType = new HashMap<K, HashSet<E>>();
		referencedModelElements = referencedModelElementsWithContainerType;
	}

	/**
	 * The per-key set is created lazily on the first link under a key. nUnlink removes it again
	 * once it is empty, so a key exists only while it holds an element.
	 */
	Collection<E> getOrCreateCollection(K key) {
		HashSet<E> hashSet = referencedModelElementsWithContainerType.get(key);
		if (hashSet == null) {
			hashSet = new HashSet<E>();
			referencedModelElementsWithContainerType.put(key, hashSet);
		}
		return hashSet;
	}

	private boolean nLink(K key, E element, L oppositeKey) {
		if (element == null) {
			throw new IllegalArgumentException(
					"The parameter 'element'must not be null.");
		}

		if (key == null)
			throw new IllegalArgumentException(
					"The parameter 'key'must not be null.");
		if (oppositeKey == null)
			throw new IllegalArgumentException(
					"The parameter 'oppositeKey'must not be null.");

		// Returning false here ends the callback from the opposite role. a.link(k1, b, l1) adds b,
		// then b's role links a under l1, which calls a.link(k1, b, l1) again and stops here.
		if (references(key, element)) // does this role have this link already?
			return false;

		Collection<E> collection = getOrCreateCollection(key);
		collection.add(element);

		// try to establish opposite link
		DoubleQualifiedRole<O, E, L, K> oppositeRole = getOppositeRole(element);
		if (oppositeRole != null) {
			if (!oppositeRole.references(oppositeKey, getOwner()))
				oppositeRole.link(oppositeKey, getOwner(), key);
		}
		// ADDED fires only after the opposite side has been linked as well.
		firePropertyChange("ADDED", null, element);
		return true;
	}

	public final boolean link(K key, E element, L oppositeKey) {
		// Takes the lock all roles share; the opposite role's link call takes it again.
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

		// A key whose last element is removed is dropped, so containsKey, keys and sizeOfKeys
		// report only keys that still hold elements.
		Collection<E> collection = referencedModelElements.get(key);
		collection.remove(element);
		
		//remove collection when empty
		if (collection.isEmpty())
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
	 * Each element is removed here before its opposite role is told, so that role's call back into
	 * unlink finds no link and fires no second REMOVED. Returns true if at least one element was
	 * removed.
	 */
	private boolean nUnlink() {
		boolean result = false;

		Iterator<K> keyIter = keys();
		while (keyIter.hasNext()) {
			K key = keyIter.next();
			Collection<E> collection = referencedModelElements.get(key);
			if (collection != null) {
				Iterator<E> elemIter = new CollectionIterator<E>(collection);
				while (elemIter.hasNext()) {
					E oldElement = elemIter.next();

					collection.remove(oldElement);
					if (collection.isEmpty())
						referencedModelElements.remove(key);

					unlinkOppositeRoleUnderEveryKey(oldElement, key);
					firePropertyChange("REMOVED", oldElement, null);
					result = true;
				}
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
	 * Membership follows the collection's contains: equals and hashCode for HashSet, equals for
	 * LinkedList, and compareTo for TreeSet.
	 */
	private boolean nReferences(K key, E element) {
		Collection<E> collection = referencedModelElements.get(key);
		if (collection != null) {
			return collection.contains(element);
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
	 * Scans every key, so the cost grows with the number of keys. Returns true as soon as any key
	 * holds the element.
	 */
	private boolean nReferences(E element) {
		Iterator<K> keys = this.keys();
		while (keys.hasNext()) {
			K key = keys.next();
			Collection<E> collection = referencedModelElements.get(key);
			if (collection != null) {
				if (collection.contains(element))
					return true;
			}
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

	/**
	 * An unknown key yields an empty iterator rather than null.
	 */
	private Iterator<E> nValues(K key) {
		Collection<E> collection = referencedModelElements.get(key);
		if (collection == null)
			return new EmptyIterator<E>();

		return new CollectionIterator<E>(collection);
	}

	public final Iterator<E> values(K key) {
		if (!isSynchronizedAccess()) {
			return nValues(key);
		} else {
			synchronized (LOCK) {
				return nValues(key);
			}
		}
	}

	/**
	 * Builds one CollectionIterator per key's collection, in the map's value order, and wraps them
	 * all in an IteratorCollectionIterator.
	 */
	private Iterator<E> nValues() {
		Collection<Iterator<E>> iterators = new ArrayList<Iterator<E>>(
				referencedModelElements.size());

		Iterator<? extends Collection<E>> iter = referencedModelElements
				.values().iterator();
		while (iter.hasNext())
			iterators.add(new CollectionIterator<E>(iter.next()));

		return new IteratorCollectionIterator<E>(iterators);
	}

	public final Iterator<E> values() {
		if (!isSynchronizedAccess()) {
			return nValues();
		} else {
			synchronized (LOCK) {
				return nValues();
			}
		}
	}

	private int nSize(K key) {
		Collection<E> collection = referencedModelElements.get(key);
		if (collection == null)
			return 0;

		return collection.size();
	}

	public final int size(K key) {
		if (!isSynchronizedAccess()) {
			return nSize(key);
		} else {
			synchronized (LOCK) {
				return nSize(key);
			}
		}

	}

	/**
	 * Sums the per-key sizes, so an element under two keys counts twice: {k1:[a,b], k2:[a]} gives
	 * 3.
	 */
	private int nSize() {
		int result = 0;
		Iterator<? extends Collection<E>> iter = referencedModelElements
				.values().iterator();
		while (iter.hasNext())
			result += iter.next().size();

		return result;
	}

	public final int size() {
		if (!isSynchronizedAccess()) {
			return nSize();
		} else {
			synchronized (LOCK) {
				return nSize();
			}
		}

	}
}
