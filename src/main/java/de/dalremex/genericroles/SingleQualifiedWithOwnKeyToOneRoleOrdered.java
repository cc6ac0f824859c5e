package de.dalremex.genericroles;

import java.util.LinkedHashMap;

/**
 * SingleQualifiedWithOwnKeyToOneRoleOrdered is an abstract base class for a "key-side" reference to one-side of a typesafe bidirectional qualified relationship between two objects.<BR>
 * "single" indicates the use of "Single" suffix in navigation methods.<BR>
 * An instance is related to one instance of opposite type. Entries keep the order in which their keys were inserted.<BR>
 * Interface of methods to be used by class user to access class functionality is {@link IQualifiedToOneRole}.
 */
public abstract class SingleQualifiedWithOwnKeyToOneRoleOrdered<E,O, K> extends SingleQualifiedWithOwnKeyToOneRole<E,O,K>{

	/**creates a new SingleQualifiedWithOwnKeyToOneRoleOrdered which belongs to the Owner (The callee of this constructor). 
	 * @param roleName
	 * @param owner */
	public SingleQualifiedWithOwnKeyToOneRoleOrdered(String roleName, O owner) {
		this(roleName, owner, false);
	}
	
	/**creates a new SingleQualifiedWithOwnKeyToOneRoleOrdered which belongs to the Owner (The callee of this constructor) and manual flag whether access to the rolefiller should be synchronized. 
	 * @param roleName
	 * @param owner */
	public SingleQualifiedWithOwnKeyToOneRoleOrdered(String roleName, O owner, boolean synchronizedAccess) {
		super(roleName, owner, synchronizedAccess);
		// Keys iterate in first-insertion order. Linking a new element to an existing key keeps
		// that key's position, while unlinking and linking it again moves it to the end.
		this.referencedModelElements = new LinkedHashMap<K, E>();
	}
	
}
