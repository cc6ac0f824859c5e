package de.dalremex.genericroles;

import de.dalremex.genericroles.helper.CollectionIterator;
import de.dalremex.genericroles.helper.EmptyIterator;
import de.dalremex.genericroles.helper.IteratorCollectionIterator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * <p>SingleQualifiedWithOwnKeyToManyRole is an abstract base class for qualified roles with many-multiplicity.<br>
 *  "single" indicates the use of "Single" suffix in navigation methods.<br>
 *  An instance is related to many instances of opposite type.<br>
 * Interface of methods to be used by class user to access class functionality is {@link IQualifiedToManyRole}.<br>
 * This class is not thread-safe by default, but can manually be protected by setting "synchronizedAccess" in constructor. 
 */
public abstract class SingleQualifiedWithOwnKeyToManyRole<E,O,K> extends SingleQualifiedWithOwnKeyRole<E,O,K> implements IQualifiedToManyRole<E, K> {
  
	
	/**
	 * All reads go through this map. A subclass points it at its own map in its constructor, so
	 * reads see the same map that getOrCreateCollection writes to.
	 */
	Map<K, ? extends Collection<E>> referencedModelElements;
	/**
	 * Backs referencedModelElements for this class only. A subclass that supplies its own map
	 * leaves this one unused.
	 */
	private Map <K,HashSet<E>> referencedModelElementsWithContainerType = new HashMap<K,HashSet<E>> ();
	
	
	/**creates a new SingleQualifiedWithOwnKeyToManyRole which belongs to the Owner (The callee of this constructor). 
	 * @param roleName
	 * @param owner */
	public SingleQualifiedWithOwnKeyToManyRole(String roleName, O owner) {
		this(roleName, owner,false);
	}
	
	/**creates a new SingleQualifiedWithOwnKeyToManyRole which belongs to the Owner (The callee of this constructor) and manual flag whether access to the rolefiller should be synchronized. 
	 * @param roleName
	 * @param owner */
	public SingleQualifiedWithOwnKeyToManyRole(String roleName, O owner, boolean synchronizedAccess) {
		super(roleName, owner, synchronizedAccess);
		// Runs before any subclass constructor body, which may replace this reference with the
		// subclass's own map.
		referencedModelElements = referencedModelElementsWithContainerType;
	}
	
	/** Gets the collection for a given key or creates a new one.
	 *  This method may be overridden to specify a different collection type.
	 */
	Collection<E> getOrCreateCollection (K key){
		// An override must write into the map that referencedModelElements points to, or new links
		// are invisible to references, values and size.
		HashSet<E> ret = referencedModelElementsWithContainerType.get(key);
		if (ret == null){
			ret = new HashSet<E> ();
			referencedModelElementsWithContainerType.put(key, ret);
		}
		return ret;
	}
	

	
	/**
	 * Adds element under key and mirrors the link on the opposite side. Returns false, and fires
	 * no event, when the pair already exists.
	 */
	private boolean nLink(K key, E element){
		//precondition
		if(element == null){
			throw new IllegalArgumentException("The parameter 'element'"+ "must not be null.");
		}
		if(key == null){
			throw new IllegalArgumentException("The parameter 'key'"+ "must not be null.");
		}
		//action
		if(references(key, element))return false;

		// Added before the opposite role is told, so a call back into link from that side finds
		// the pair and stops at the references check.
		Collection<E> collection = getOrCreateCollection(key);
		collection.add(element);

		SingleQualifiedWithOppositeKeyRole<O,E,K> oppositeRole = getOppositeRole(element);
		// Only linked when the opposite side does not yet point at the owner, which ends the
		// mutual link calls.
		if(oppositeRole!=null && !oppositeRole.references(getOwner())){
			oppositeRole.link(key,getOwner());
		}
		// notify
		firePropertyChange("ADDED", null,element);
		
		return true;
	}
	
	@Override
	final public boolean link(K key, E element){
		// The shared lock is reentrant, so nLink can call the public references without blocking
		// itself.
		if(!isSynchronizedAccess())return nLink(key,element);
		else{ synchronized (LOCK) {return nLink(key,element);} }
	}
	
	
	private boolean nUnlink(K key, E element){
		//precondition
		if(element == null){
			throw new IllegalArgumentException("The parameter 'element'"+ "must not be null.");
		}
		if(key == null){
			throw new IllegalArgumentException("The parameter 'key'"+ "must not be null.");
		}
		//action
		if(references(key, element)){
			// Not null here, because references just found element under key.
			Collection<E> collection = referencedModelElements.get(key);
			collection.remove(element);
			// remove potentially now empty Collection as an entry
			if (collection.isEmpty()) referencedModelElements.remove(key);
		}else return false;
		
		// The entry is already removed, so an unlink coming back from the opposite role fails the
		// references check and returns false.
		SingleQualifiedWithOppositeKeyRole<O,E, K> oppositeRole = getOppositeRole(element);
		if(oppositeRole!=null && oppositeRole.references(getOwner())){
			oppositeRole.unlink(key, getOwner()); 
		}
		// notify
		firePropertyChange("REMOVED", element, null);
		
		return true;
	}
	
	@Override
	final public boolean unlink(K key, E element){
		if(!isSynchronizedAccess())return nUnlink(key,element);
		else{ synchronized (LOCK) {return nUnlink(key,element);} }
	}
	
	
	/**
	 * Unlinks every element under every key. Returns true if at least one was removed, and false
	 * for an empty role.
	 */
	private boolean nUnlink(){
		boolean result = false;
		Iterator<K> iter = keys();
		while(iter.hasNext()){
			K key = iter.next();
			Collection<E> collection = referencedModelElements.get(key);
			if (collection == null) continue; // no connection for this key
			
			Iterator<E> elemIter = new CollectionIterator<E>(collection);
			while(elemIter.hasNext()){
				E element = elemIter.next();
				// Goes through the public unlink, so the opposite side is detached and one REMOVED
				// event fires per element.
				unlink(key, element);
				result = true;
			}
		}
		return result;
	}
	
	@Override
	final public boolean unlink(){
		if(!isSynchronizedAccess()) return nUnlink();
		else{ synchronized (LOCK) {return nUnlink();} }
	}
	
	private boolean nReferences(K key, E element){
		Collection<E> collection = referencedModelElements.get(key);
		// Membership follows the collection's contains: equals for hash sets and lists, compareTo
		// for a TreeSet.
		if (collection != null) return collection.contains(element);
		return false;
	}
	
	
	@Override
	final public boolean references(K key, E element){
		if(!isSynchronizedAccess()) return nReferences(key, element);
		else{ synchronized (LOCK) {return nReferences(key, element);} }
	}
	
	/**
	 * Linear over all keys. The first key holding element ends the search.
	 */
	private boolean nReferences(E element){
		Iterator<K> iter = keys();
		while(iter.hasNext()){
			K key = iter.next();
			Collection<E> collection = referencedModelElements.get(key);
			if (collection != null && collection.contains(element)) return true;
		}
		return false;
	}
	
	
	@Override
	final public boolean references(E element){
		if(!isSynchronizedAccess()) return nReferences(element);
		else{ synchronized (LOCK) {return nReferences(element);} }
	}
	
	final public boolean containsKey(K key){
		if(!isSynchronizedAccess()) return referencedModelElements.containsKey(key);
		else{ synchronized (LOCK) {return referencedModelElements.containsKey(key);} }
	}
	
	final public Iterator<K> keys(){
		// The iterator is built under the lock but is used after the lock is released.
		if(!isSynchronizedAccess()) return new CollectionIterator<K>(referencedModelElements.keySet());
		else{ synchronized (LOCK) {return new CollectionIterator<K>(referencedModelElements.keySet());} }
	}
	
	final public int sizeOfKeys(){
		// Counts only keys holding at least one element, since unlink drops a key whose collection
		// becomes empty.
		if(!isSynchronizedAccess()) return referencedModelElements.keySet().size();
		else{ synchronized (LOCK) {return referencedModelElements.keySet().size();} }
	}
	
	private Iterator<E> nValues(K key){
		Collection<E> collection = referencedModelElements.get(key);
		// An unknown key yields an empty iterator rather than null.
		if (collection == null) return new EmptyIterator<E>();
		else return new CollectionIterator<E>(collection);
	}
	
	final public Iterator<E> values(K key){
		if(!isSynchronizedAccess()) return nValues(key);
		else{ synchronized (LOCK) {return nValues(key);} }
	}
	
	private Iterator<E> nValues(){
		// Chains the per-key iterators in the map's iteration order.
		Collection<Iterator<E>> iterators = new ArrayList<Iterator<E>> (referencedModelElements.size());
		Iterator<? extends Collection<E>> iter = referencedModelElements.values().iterator();
		while (iter.hasNext()){
			iterators.add(new CollectionIterator<E>(iter.next()));
		}
		return new IteratorCollectionIterator<E>(iterators);
	}
	
	final public Iterator<E> values(){
		if(!isSynchronizedAccess()) return nValues();
		else{ synchronized (LOCK) {return nValues();} }
	}
	
	private int nSize(K key){
		Collection<E> collection = referencedModelElements.get(key);
		if (collection == null) return 0;
		else return collection.size();
	}
	final public int size(K key){
		if(!isSynchronizedAccess()) return nSize(key);
		else{ synchronized (LOCK) {return nSize(key);} }
	}
	
	/**
	 * Total over all keys. For example, a→{x, y} and b→{z} gives 3, while sizeOfKeys gives 2.
	 */
	private int nSize(){
		int result = 0;
		Iterator<? extends Collection<E>> iter = referencedModelElements.values().iterator();
		while (iter.hasNext()){
			result += iter.next().size();
		}
		return result;
	}
	final public int size(){
		if(!isSynchronizedAccess()) return nSize();
		else{ synchronized (LOCK) {return nSize();} }
	}
}
