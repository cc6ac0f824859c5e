package de.dalremex.genericroles;

import java.util.TreeSet;

/** 
 * This class is an extension of the 'NonQualifiedToManyRole' class.<br>
 * It implements to a 'to-many' sorted relationship.
 * 
 * @param <E>
 * 		The element class on which the role is defined.
 * @param <O>
 * 		The owner class of the role
 */
public abstract class NonQualifiedToManyRoleSorted<E,O> extends NonQualifiedToManyRole<E,O>{

	public NonQualifiedToManyRoleSorted(String roleName, O owner) {
		this(roleName, owner, false);
	}

	public NonQualifiedToManyRoleSorted(String roleName, O owner, boolean synchronizedAccess) {
		super(roleName, owner, synchronizedAccess);
		// A TreeSet with natural ordering needs Comparable elements, and elements that compare as
		// equal count as one.
		this.referencedModelElements = new TreeSet<E>();
	}
	
}
