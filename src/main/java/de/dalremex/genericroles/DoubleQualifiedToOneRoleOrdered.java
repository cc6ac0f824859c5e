/*
 * Keeps keys in insertion order through a LinkedHashMap.
 */
package de.dalremex.genericroles;

import java.util.LinkedHashMap;

public abstract class DoubleQualifiedToOneRoleOrdered<E, O, K, L> extends
		DoubleQualifiedToOneRole<E, O, K, L> {
	public DoubleQualifiedToOneRoleOrdered(String name, O owner) {
		this(name, owner, false);
	}

	public DoubleQualifiedToOneRoleOrdered(String name, O owner,
			boolean synchronizedAccess) {
		super(name, owner, synchronizedAccess);
		// Because link removes an occupied key before storing the replacement, a replaced key
		// moves to the end of the order.
		referencedModelElements = new LinkedHashMap<K, E>();
	}
}
