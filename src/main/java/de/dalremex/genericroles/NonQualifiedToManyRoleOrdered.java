package de.dalremex.genericroles;

import java.util.LinkedList;

/** 
 * This class is an extension of the 'NonQualifiedToManyRole' class.<br>
 * It implements a 'to-many' ordered relationship
 * 
 * @param <E>
 * 		The element class on which the role is defined.
 * @param <O>
 * 		The owner class of the role
 */
public abstract class NonQualifiedToManyRoleOrdered<E,O> extends NonQualifiedToManyRole<E,O>{

	public NonQualifiedToManyRoleOrdered(String roleName, O owner) {
		this(roleName, owner, false);
	}

	public NonQualifiedToManyRoleOrdered(String roleName, O owner, boolean synchronizedAccess) {
		super(roleName, owner, synchronizedAccess);
		// A LinkedList keeps values in insertion order. The references check in link still keeps
		// duplicates out.
		this.referencedModelElements = new LinkedList<E>();
	}
}
