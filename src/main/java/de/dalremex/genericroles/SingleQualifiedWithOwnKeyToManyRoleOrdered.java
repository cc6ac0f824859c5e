package de.dalremex.genericroles;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * SingleQualifiedWithOwnKeyToManyRoleOrdered is an abstract base class for qualified roles with many-multiplicity.<BR>
 * "single" indicates the use of "Single" suffix in navigation methods.<BR>
 * An instance is related to many instances of opposite type. Order of elements under one key by using a Linked collection.<BR>
 * Interface of methods to be used by class user to access class functionality is {@link IQualifiedToManyRole}.
 */
public abstract class SingleQualifiedWithOwnKeyToManyRoleOrdered<E,O, K> extends SingleQualifiedWithOwnKeyToManyRole<E,O,K>{

	/**
	 * Keys keep insertion order and the elements under a key keep link order. Duplicates are kept
	 * out by the references check in link, not by the list.
	 */
	private Map <K,LinkedList<E>> referencedModelElementsWithContainerType = new LinkedHashMap<K,LinkedList<E>> ();
	
	/**creates a new SingleQualifiedWithOwnKeyToManyRoleOrdered which belongs to the Owner (The callee of this constructor). 
	 * @param roleName
	 * @param owner */
	public SingleQualifiedWithOwnKeyToManyRoleOrdered(String roleName, O owner) {
		this(roleName, owner, false);
	}

	
	/**creates a new SingleQualifiedWithOwnKeyToManyRoleOrdered which belongs to the Owner (The callee of this constructor) and manual flag whether access to the rolefiller should be synchronized. 
	 * @param roleName
	 * @param owner */
	public SingleQualifiedWithOwnKeyToManyRoleOrdered(String roleName, O owner, boolean synchronizedAccess) {
		super(roleName, owner, synchronizedAccess);
		// Must follow super, because this field is initialized only after the superclass
		// constructor returns. Reads then see what getOrCreateCollection writes.
		referencedModelElements = referencedModelElementsWithContainerType;
	}

	/** Gets the collection for a given key or creates a new one.
	 *  This method may be overridden to specify a different collection type.
	 */
	@Override
	Collection<E> getOrCreateCollection (K key){
		LinkedList<E> ret = referencedModelElementsWithContainerType.get(key);
		if (ret == null){
			// contains and remove on a LinkedList scan the list, so lookups grow linearly with the
			// number of elements per key.
			ret = new LinkedList<E> ();
			referencedModelElementsWithContainerType.put(key, ret);
		}
		return ret;
	}

}
