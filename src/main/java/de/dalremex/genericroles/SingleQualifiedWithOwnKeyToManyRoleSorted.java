package de.dalremex.genericroles;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * SingleQualifiedWithOwnKeyToManyRoleSorted is an abstract base class for qualified roles with many-multiplicity.<br>
 * "single" indicates the use of "Single" suffix in navigation methods.<br>
 * An instance is related to many instances of opposite type. Order of elements is automatically derived via Comparables implementation<br>
 * Interface of methods to be used by class user to access class functionality is {@link IQualifiedToManyRole}.
 */
public abstract class SingleQualifiedWithOwnKeyToManyRoleSorted<E,O, K> extends SingleQualifiedWithOwnKeyToManyRole<E,O,K>{

	/**
	 * Keys follow their natural order and must be mutually Comparable. A null key passed to a
	 * lookup such as containsKey throws NullPointerException.
	 */
	private Map <K,TreeSet<E>> referencedModelElementsWithContainerType = new TreeMap<K,TreeSet<E>> ();
	
	/**creates a new SingleQualifiedWithOwnKeyToManyRoleSorted which belongs to the Owner (The callee of this constructor). 
	 * @param roleName
	 * @param owner */
	public SingleQualifiedWithOwnKeyToManyRoleSorted(String roleName, O owner) {
		this(roleName, owner, false);
	}

	
	/**creates a new SingleQualifiedWithOwnKeyToManyRoleSorted which belongs to the Owner (The callee of this constructor) and manual flag whether access to the rolefiller should be synchronized. 
	 * @param roleName
	 * @param owner */
	public SingleQualifiedWithOwnKeyToManyRoleSorted(String roleName, O owner, boolean synchronizedAccess) {
		super(roleName, owner, synchronizedAccess);
		// Set after super, once this field is initialized, so reads and writes share one map.
		referencedModelElements = referencedModelElementsWithContainerType;
	}

	/** Gets the collection for a given key or creates a new one.
	 *  This method may be overridden to specify a different collection type.
	 */
	@Override
	Collection<E> getOrCreateCollection (K key){
		TreeSet<E> ret = referencedModelElementsWithContainerType.get(key);
		if (ret == null){
			// Elements must be Comparable. Two elements that compare as equal count as the same
			// link, so linking the second returns false.
			ret = new TreeSet<E>();
			referencedModelElementsWithContainerType.put(key, ret);
		}
		return ret;
	}
	
}
