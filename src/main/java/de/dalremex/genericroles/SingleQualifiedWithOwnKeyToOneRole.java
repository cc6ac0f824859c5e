package de.dalremex.genericroles;

import de.dalremex.genericroles.helper.CollectionIterator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <p>SingleQualifiedWithOwnKeyToOneRole is an abstract base class for a "key-side" reference of a typesafe bidirectional qualified relationship between two objects.<br>
 * "single" indicates the use of "Single" suffix in navigation methods.<br>
 * An instance is related to one instance of opposite type.<br>
 * Interface of methods to be used by class user to access class functionality is {@link IQualifiedToOneRole}.<br>
 * This class is not thread-safe by default, but can manually be protected by setting "synchronizedAccess" in constructor. 
 */
public abstract class SingleQualifiedWithOwnKeyToOneRole<E,O, K> extends SingleQualifiedWithOwnKeyRole<E,O,K>implements IQualifiedToOneRole <E,K>{
	
	/**
	 * One element per key. Subclasses replace the HashMap set in the constructor to change key
	 * order.
	 */
	Map <K,E> referencedModelElements;
	
	/**creates a new SingleQualifiedWithOwnKeyToOneRole which belongs to the Owner (The callee of this constructor). 
	 * @param roleName
	 * @param owner */
	public SingleQualifiedWithOwnKeyToOneRole(String roleName, O owner) {
		this(roleName, owner, false);
	}
	
	/**creates a new SingleQualifiedWithOwnKeyToOneRole which belongs to the Owner (The callee of this constructor) and manual flag whether access to the rolefiller should be synchronized. 
	 * @param roleName
	 * @param owner */
	public SingleQualifiedWithOwnKeyToOneRole(String roleName, O owner, boolean synchronizedAccess) {
		super(roleName, owner, synchronizedAccess);
		this.referencedModelElements = new HashMap<K,E>();
	}
	
	
	/**
	 * Binds element to key, detaching and replacing any other element already there. Returns false
	 * if key already maps to this exact instance.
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
		E oldElement = referencedModelElements.get(key);
		if(references(key,element)) return false;
		if (oldElement!= null){
			// The old element is detached before the key is overwritten, and only if its opposite
			// role still points at the owner. The key is removed first, so the opposite role's call
			// back fires no second REMOVED.
			referencedModelElements.remove(key);
			SingleQualifiedWithOppositeKeyRole<O,E, K> currentOppositeRole = getOppositeRole(oldElement);
			if(currentOppositeRole!=null && currentOppositeRole.references(getOwner())){
				currentOppositeRole.unlink(key,getOwner());
			}
		} 
		referencedModelElements.put(key,element);
		
		SingleQualifiedWithOppositeKeyRole<O,E,K> newOppositeRole = getOppositeRole(element);
		// Skipped when the opposite side already points at the owner, which ends the mutual link
		// calls.
		if(newOppositeRole!=null && !newOppositeRole.references(getOwner())){
			newOppositeRole.link(key, getOwner());
		}
		
		// notify
		if (oldElement != null){
			firePropertyChange("REMOVED", oldElement, null);
			firePropertyChange("ADDED", null, element);
			firePropertyChange("CHANGED", oldElement, element);
		}else{
			firePropertyChange("ADDED", null, element);
		}
		return true;
	}
	
	@Override
	final public boolean link(K key, E element){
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
		if(references(key,element)){
			// Only reached when key maps to this exact instance, so a different element under key
			// is never removed.
			referencedModelElements.remove(key);

		}else{
			return false;
		}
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
	 * Returns true if any key was unlinked, and false for an empty role.
	 */
	private boolean nUnlink(){
		boolean result = false;
		Iterator<K> iter = keys();
		while(iter.hasNext()){
			K key = iter.next();
			E element = referencedModelElements.get(key);
			if(element != null){
				unlink(key,element);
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
		E elem = referencedModelElements.get(key);
		// Compares by identity, not equals. An equal but distinct element under key does not
		// count, and link would replace it.
		if (elem != null) return elem == element;
		else return false;
		
	}
	
	@Override
	final public boolean references(K key, E element){
		if(!isSynchronizedAccess()) return nReferences(key, element);
		else{ synchronized (LOCK) {return nReferences(key, element);} }
	}
	
	/**
	 * Calls the private nReferences directly, since the caller already holds the lock when access
	 * is synchronized.
	 */
	private boolean nReferences(E element) {
		Iterator<K> iter = keys();
		while(iter.hasNext()){
			if (nReferences(iter.next(), element)) return true;
		}
		return false;
	}
	
	@Override
	final public boolean references(E element) {
		if(!isSynchronizedAccess()) return nReferences(element);
		else{ synchronized (LOCK) {return nReferences(element);} }
	}

	final public boolean containsKey(K key){
		if(!isSynchronizedAccess()) return referencedModelElements.containsKey(key);
		else{ synchronized (LOCK) {return referencedModelElements.containsKey(key);} }
	}
	
	final public Iterator<K> keys(){
		if(!isSynchronizedAccess()) return new CollectionIterator<K>(referencedModelElements.keySet());
		else{ synchronized (LOCK) {return new CollectionIterator<K>(referencedModelElements.keySet());} }
	}
	
	final public int sizeOfKeys(){
		if(!isSynchronizedAccess()) return referencedModelElements.keySet().size();
		else{ synchronized (LOCK) {return referencedModelElements.keySet().size();}}
	}
	
	final public Iterator<E> values(){
		if(!isSynchronizedAccess()) return new CollectionIterator<E>(referencedModelElements.values());
		else{ synchronized (LOCK) {return new CollectionIterator<E>(referencedModelElements.values());} }
	}
	
	final public int size(){
		if(!isSynchronizedAccess()) return referencedModelElements.size();
		else{ synchronized (LOCK) {return referencedModelElements.size();} }
	}
	
	final public E get(K key){
		// A null key is rejected before the lookup, whatever map backs the role.
		if (key == null) throw new IllegalArgumentException("The parameter 'key'"+ "must not be null.");
		if(!isSynchronizedAccess()) return referencedModelElements.get(key);
		else{ synchronized (LOCK) {return referencedModelElements.get(key);} }
	}
}
