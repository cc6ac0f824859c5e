package de.dalremex.genericroles;

import java.util.TreeMap;

/**
 * SingleQualifiedWithOwnKeyToOneRoleSorted is an abstract base class for a "key-side" reference to one-side of a typesafe bidirectional qualified relationship between two objects.<br>
 * "single" indicates the use of "Single" suffix in navigation methods.<br>
 * An instance is related to one instance of opposite type. Order of entries induced by the natural order of the keys.<br>
 * Interface of methods to be used by class user to access class functionality is {@link IQualifiedToOneRole}.
 */
public abstract class SingleQualifiedWithOwnKeyToOneRoleSorted<E,O, K> extends SingleQualifiedWithOwnKeyToOneRole<E,O,K>{
   
	/**creates a new SingleQualifiedWithOwnKeyToOneRoleSorted which belongs to the Owner (The callee of this constructor). 
	 * @param roleName
	 * @param owner */
	public SingleQualifiedWithOwnKeyToOneRoleSorted(String roleName, O owner) {
		this(roleName, owner, false);
	}
	
	/**creates a new SingleQualifiedWithOwnKeyToOneRoleSorted which belongs to the Owner (The callee of this constructor) and manual flag whether access to the rolefiller should be synchronized. 
	 * @param roleName
	 * @param owner */
	public SingleQualifiedWithOwnKeyToOneRoleSorted(String roleName, O owner, boolean synchronizedAccess) {
		super(roleName, owner, synchronizedAccess);
		// Keys iterate in natural order and must be Comparable, or put throws ClassCastException.
		// For example, keys linked as 3, 1, 2 come back from keys() as 1, 2, 3.
		this.referencedModelElements = new TreeMap<K, E>();
	}
}
