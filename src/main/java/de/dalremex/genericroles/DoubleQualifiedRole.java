package de.dalremex.genericroles;

import java.util.Iterator;

public abstract class DoubleQualifiedRole<E, O, K, L> extends Role<E, O>
		implements IQualifiedRole<E, K> {
	public DoubleQualifiedRole(String name, O owner) {
		super(name, owner, false);
	}

	public DoubleQualifiedRole(String name, O owner, boolean synchronizedAccess) {
		super(name, owner, synchronizedAccess);
	}

	public abstract boolean link(K key, E element, L oKey);

	public abstract boolean unlink(K key, E element, L oKey);

	public abstract boolean references(K key, E element);

	/**
	 * The opposite role swaps element and owner types and both key types, so each link is mirrored
	 * with the keys reversed.
	 */
	protected abstract DoubleQualifiedRole<O, E, L, K> getOppositeRole(E element);

	/**
	 * Removes this owner, linked under key, from element's opposite role under every opposite key
	 * it holds there, since the opposite key of a link is not stored on this side.
	 */
	final void unlinkOppositeRoleUnderEveryKey(E element, K key) {
		DoubleQualifiedRole<O, E, L, K> oppositeRole = getOppositeRole(element);
		if (oppositeRole != null) {
			Iterator<L> oppositeKeyIter = oppositeRole.keys();
			while (oppositeKeyIter.hasNext()) {
				L oppositeKey = oppositeKeyIter.next();
				if (oppositeRole.references(oppositeKey, getOwner())) {
					oppositeRole.unlink(oppositeKey, getOwner(), key);
				}
			}
		}
	}
}
