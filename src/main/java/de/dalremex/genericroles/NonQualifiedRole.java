/*
 * Base for roles without keys. Subclasses supply link, unlink and each element's opposite role,
 * and synchronized access is off by default.
 */
package de.dalremex.genericroles;

public abstract class NonQualifiedRole<E, O> extends Role<E, O> {

	public NonQualifiedRole(String name, O owner) {
		super(name, owner, false);
	}

	public NonQualifiedRole(String name, O owner, boolean synchronizedAccess) {
		super(name, owner, synchronizedAccess);
	}

	public abstract boolean link(E element);

	public abstract boolean unlink(E element);

	protected abstract NonQualifiedRole<O, E> getOppositeRole(E element);
}
