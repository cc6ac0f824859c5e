package de.dalremex.genericroles;

import java.util.TreeSet;

/** 
 * This class is an extension of the 'SingleQualifiedWithOppositeKeyToManyRole' class.<br/>
 * 
 * It implements to a 'to-many' sorted relationship.
 * 
 * @param  <E>
 * 		The element class on which the role is defined.
 * @param  <O>
 * 		The owner class of the role
 * @param <K>
 *        The key type for the roles qualification.
 */
public abstract class  SingleQualifiedWithOppositeKeyToManyRoleSorted<E,O,K>
	extends SingleQualifiedWithOppositeKeyToManyRole<E,O,K>{

	public SingleQualifiedWithOppositeKeyToManyRoleSorted(String roleName, O owner) {
		this(roleName, owner, false);
	}

	public SingleQualifiedWithOppositeKeyToManyRoleSorted(String roleName, O owner, boolean synchronizedAccess) {
		super(roleName, owner,synchronizedAccess);
		// A TreeSet with natural ordering needs Comparable elements; elements that compare as
		// equal count as one.
		this.referencedModelElements= new TreeSet<E>();
	}
	
}
