package de.dalremex.genericroles;

/**
 * This is the base component implementing a 
 * single qualified with opposite key to-one role 
 * which is qualified with the role on the one side 
 * of the relation.
 * 
 * This means that a single qualified
 * with opposite key to-one role does not store the
 * qualification itself.
 * 
 * @param <E>
 *            The type of the elements linked to this role.
 * @param <O>
 *            The owner type of the role.
 * @param <K>
 *            The type of the links qualifying value.
 */
public abstract class  SingleQualifiedWithOppositeKeyToOneRole<E,O,K> extends SingleQualifiedWithOppositeKeyRole<E,O,K> implements IToOneRole<E>{

	/**
	 * The single linked element, without its key; the key is stored only in the opposite role.
	 */
	private E referencedModelElement = null;

	public SingleQualifiedWithOppositeKeyToOneRole(String roleName, O owner) {
		super(roleName, owner,false);
	}

	public SingleQualifiedWithOppositeKeyToOneRole(String roleName, O owner, boolean synchronizedAccess) {
		super(roleName, owner, synchronizedAccess);
	}

	/**
	 * The element and the key must be non-null. The same element (by identity) returns false even
	 * under a different key.
	 */
	private boolean nLink(K key, E element) {
		if (element == null) {
			throw new IllegalArgumentException("The parameter 'element'must not be null.");
		}
		if (key == null) {
			throw new IllegalArgumentException("The parameter 'key'must not be null.");
		}
		
		if(referencedModelElement == element){
			//same element has already been linked to this role
			return false;
		}
		
		// No old key is kept here, so, as in unlink(), the old element's opposite role drops this
		// owner under every key it holds. Cleared before, so its call back fires no second REMOVED.
		E oldElement = referencedModelElement;
		if(oldElement != null){
			//unlink the old referenced model element
			//before the new link is set.
			referencedModelElement = null;
			unlinkOppositeRoleUnderEveryKey(oldElement);
		}
		
		// Set before the opposite role is linked, so its call back into link returns false.
		referencedModelElement = element;
		SingleQualifiedWithOwnKeyRole<O, E, K> newOppositeRole = getOppositeRole(element);
		if(newOppositeRole != null && !newOppositeRole.references(key,getOwner())){
			newOppositeRole.link(key,getOwner());
		}
		
		// A replacement fires REMOVED, ADDED and CHANGED in that order; a first link fires only
		// ADDED.
		if(oldElement != null){
			//There was already an element linked, so we had to unlink it before linking
			//the new element. So we visualize this behaviour by firing three events.
			firePropertyChange("REMOVED", oldElement,null);
			firePropertyChange("ADDED", null,element);
			firePropertyChange("CHANGED", oldElement,element);
		}else{
			firePropertyChange("ADDED", oldElement,element);
		}
		//oldElement has been replaced by element
		return true;
	}

	@Override
	public final boolean link(K key, E element) {
		if (!isSynchronizedAccess()) {
			return nLink(key,element);
		} else {
			synchronized (LOCK) {
				return nLink(key,element);
			}
		}
	}

	private boolean nUnlink(K key, E element) {
		if (element == null) {
			throw new IllegalArgumentException("The parameter 'element'must not be null.");
		}
		if (key == null) {
			throw new IllegalArgumentException("The parameter 'key'must not be null.");
		}
		
		// Only the current element, compared by identity, is unlinked, and not when the opposite
		// role holds this owner under other keys only: there is no link under this key.
		if (referencedModelElement != null && referencedModelElement == element && !linkedUnderOtherKeysOnly(key, element)) {
			//the given element is contained within the referencedModelElemen-System
			//-Variable & therefore should be unlinked
			this.referencedModelElement = null;
			SingleQualifiedWithOwnKeyRole<O, E, K> oppositeRole = getOppositeRole(element);
			if(oppositeRole != null && oppositeRole.references(key,getOwner())){
				oppositeRole.unlink(key,getOwner());
			}
			firePropertyChange("REMOVED",element,null);
			return true;
		}else{
			return false; 
		}
	}

	/**
	 * unlinks the given model-element Only if this model-element-object is
	 * contained within this role, the method returns true.
	 */
	@Override
	public final boolean unlink(K key, E element) {
		if (!isSynchronizedAccess()) {
			return nUnlink(key, element);
		}else {
			synchronized (LOCK) {
				return nUnlink(key, element);
			}
		}
	}

	/**
	 * Returns false when nothing is linked. Unlike unlink(key, element), it removes the owner from
	 * the opposite role under every key.
	 */
	private boolean nUnlink() {
		if(referencedModelElement == null){
			return false;
		}else{
			E oldElement = referencedModelElement;
			referencedModelElement = null;
			//Delete all occurences of the oldElement from 'oldOppositeRole',
			//because if no one else would have access to the set of
			//keys from the oldElement, then a later check is the
			//'oldOppositeRole' contains the above deleted element 
			//would not be working as expected.
			unlinkOppositeRoleUnderEveryKey(oldElement);
			firePropertyChange("REMOVED",oldElement,null);
			return true;
		}
	}

	/**
	 * removes all linked model-elements from this role
	 */
	@Override
	public final boolean unlink(){
		if (!isSynchronizedAccess()) {
			return nUnlink();
		} else {
			synchronized (LOCK) {
				return nUnlink();
			}
		}
	}

	/**
	 * Compares by identity, not equals.
	 */
	private boolean nReferences(E element) {
		if(referencedModelElement == element){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * checks whether the given element is referenced by this role
	 */
	@Override
	public final boolean references(E element) {
		if (!isSynchronizedAccess()) {
			return nReferences(element);
		} else {
			synchronized (LOCK) {
				return nReferences(element);
			}
		}
	}

	/**
	 * returns the linked model-element
	 */
	public final E get() {
		if (!isSynchronizedAccess()) {
			return referencedModelElement;
		} else {
			synchronized (LOCK) {
				return referencedModelElement;
			}
		}
	}
}
