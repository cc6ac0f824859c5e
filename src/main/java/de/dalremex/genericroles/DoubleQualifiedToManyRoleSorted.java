/*
 * Keys are ordered by a TreeMap and each key's elements by a TreeSet, both using natural ordering,
 * so keys and elements must be mutually Comparable.
 */
package de.dalremex.genericroles;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

public abstract class DoubleQualifiedToManyRoleSorted<E, O, K, L> extends
		DoubleQualifiedToManyRole<E, O, K, L> {
	private Map<K, TreeSet<E>> referencedModelElementsWithContainerType;

	public DoubleQualifiedToManyRoleSorted(String name, O owner) {
		this(name, owner, false);
	}

	public DoubleQualifiedToManyRoleSorted(String name, O owner,
			boolean synchronizedAccess) {
		super(name, owner, synchronizedAccess);
		referencedModelElementsWithContainerType = new TreeMap<K, TreeSet<E>>();
		referencedModelElements = referencedModelElementsWithContainerType;
	}

	/**
	 * New sets go into this class's map, the one referencedModelElements names. Membership and
	 * duplicates are then decided by compareTo.
	 */
	Collection<E> getOrCreateCollection(K key) {
		TreeSet<E> treeSet = referencedModelElementsWithContainerType.get(key);
		if (treeSet == null) {
			treeSet = new TreeSet<E>();
			referencedModelElementsWithContainerType.put(key, treeSet);
		}
		return treeSet;
	}
}
