/*
 * Keys stay in the order they were first linked (LinkedHashMap), and each key's elements stay in
 * link order (LinkedList). The duplicate check in link keeps each element once per key.
 */
package de.dalremex.genericroles;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

public abstract class DoubleQualifiedToManyRoleOrdered<E, O, K, L> extends
		DoubleQualifiedToManyRole<E, O, K, L> {

	private Map<K, LinkedList<E>> referencedModelElementsWithContainerType;

	public DoubleQualifiedToManyRoleOrdered(String name, O owner) {
		this(name, owner, false);
	}

	public DoubleQualifiedToManyRoleOrdered(String name, O owner,
			boolean synchronizedAccess) {
		super(name, owner, synchronizedAccess);
		referencedModelElementsWithContainerType = new LinkedHashMap<K, LinkedList<E>>();
		referencedModelElements = referencedModelElementsWithContainerType;
	}

	/**
	 * New lists go into this class's map, the one referencedModelElements now names.
	 */
	Collection<E> getOrCreateCollection(K key) {
		LinkedList<E> linkedList = referencedModelElementsWithContainerType
				.get(key);
		if (linkedList == null) {
			linkedList = new LinkedList<E>();
			referencedModelElementsWithContainerType.put(key, linkedList);
		}
		return linkedList;
	}

}
