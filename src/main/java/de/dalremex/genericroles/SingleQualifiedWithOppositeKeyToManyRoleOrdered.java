package de.dalremex.genericroles;

import java.util.LinkedList;

/** 
 * This class is an extension of the 'SingleQualifiedWithOppositeKeyToManyRole' class.<br>
 * It implements to a 'to-many' ordered relationship.
 * 
 * @param <E>
 * 		The element class on which the role is defined.
 * @param <O>
 * 		The owner class of the role
 * @param <K>
 *        The key type for the roles qualification.
 */
public abstract class  SingleQualifiedWithOppositeKeyToManyRoleOrdered<E,O,K>
	extends SingleQualifiedWithOppositeKeyToManyRole<E,O,K>{

	public SingleQualifiedWithOppositeKeyToManyRoleOrdered(String roleName, O owner) {
		this(roleName, owner, false);
	}

	public SingleQualifiedWithOppositeKeyToManyRoleOrdered(String roleName, O owner, boolean synchronizedAccess) {
		super(roleName, owner, synchronizedAccess);
		// A LinkedList keeps values in insertion order. The references check in link still keeps
		// duplicates out.
		this.referencedModelElements = new LinkedList<E>();
	}
}
