/*
 * Orders keys by natural ordering through a TreeMap, so keys must be Comparable.
 */
package de.dalremex.genericroles;

import java.util.TreeMap;

public abstract class DoubleQualifiedToOneRoleSorted<E, O, K, L> extends
		DoubleQualifiedToOneRole<E, O, K, L> {
	public DoubleQualifiedToOneRoleSorted(String name, O owner) {
		this(name, owner, false);
	}

	public DoubleQualifiedToOneRoleSorted(String name, O owner,
			boolean synchronizedAccess) {
		super(name, owner, synchronizedAccess);
		// Replaces the super constructor's HashMap before any link can run.
		referencedModelElements = new TreeMap<K, E>();
	}
}
