package de.dalremex.genericroles;

/**
 * This is the base component implementing the IToOneRole interface for
 * non-qualified to-one roles.
 * 
 * @param <E>
 *            The type which is refered by this role.
 * @param <O>
 *            The owner type of the role.
 */
public abstract class NonQualifiedToOneRole<E,O> extends NonQualifiedRole<E,O> implements IToOneRole<E>{

	/**
	 * The single linked element; null means nothing is linked.
	 */
	private E referencedModelElement = null;

	public NonQualifiedToOneRole(String roleName, O owner) {
		super(roleName, owner, false);
	}

	public NonQualifiedToOneRole(String roleName, O owner, boolean synchronizedAccess) {
		super(roleName, owner, synchronizedAccess);
	}

	/**
	 * Replaces any current element. The element is compared by identity, so an equal but distinct
	 * object still counts as new.
	 */
	private boolean nLink(E element) {
		if (element == null) {
			throw new IllegalArgumentException("The parameter 'element'must not be null.");
		}
		
		if(referencedModelElement == element){
			//same element has already been linked to this role
			return false;
		}
		
		// The old link is removed from the opposite side first, so no opposite role is left
		// pointing at this owner. Cleared before, as in unlink(), so the opposite role's call back
		// finds nothing and fires no second REMOVED.
		E oldElement = referencedModelElement;
		if(oldElement != null){
			//unlink the old referenced model element
			//before the new link is set.
			referencedModelElement = null;
			NonQualifiedRole<O, E> currentOppositeRole = getOppositeRole(oldElement);
			if(currentOppositeRole != null && currentOppositeRole.references(getOwner())){
				currentOppositeRole.unlink(getOwner());
			}
		}
		
		// Set before the opposite role is linked, so its call back into link sees the same element
		// and returns false.
		referencedModelElement = element;
		NonQualifiedRole<O, E> newOppositeRole = getOppositeRole(element);
		if(newOppositeRole != null && !newOppositeRole.references(getOwner())){
			newOppositeRole.link(getOwner());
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
	public final boolean link(E element) {
		if (!isSynchronizedAccess()) {
			return nLink(element);
		} else {
			synchronized (LOCK) {
				return nLink(element);
			}
		}
	}

	/**
	 * A null element skips the check and clears whatever is linked. On an empty role it returns
	 * false through unlink().
	 */
	private boolean nUnlink(E element) {
		//This is safe because if element equals null but the 1-role
		//is not set, the removal will not do anything anyway.
		if (element != null && !references(element)) {
			return false;
		}
		
		return unlink();
	}

	/**
	 * unlinks the given model-element Only if this model-element-object is
	 * contained within this role, the method returns true.
	 */
	@Override
	public final boolean unlink(E element) {
		if (!isSynchronizedAccess()) {
			return nUnlink(element);
		}else {
			synchronized (LOCK) {
				return nUnlink(element);
			}
		}
	}

	private boolean nUnlink() {
		if(referencedModelElement == null){
			return false;
		}else{
			E oldElement = referencedModelElement;
			// Cleared before the opposite role is told, so its call back into unlink(element)
			// finds nothing and returns false.
			referencedModelElement = null;
			NonQualifiedRole<O, E> oppositeRole = getOppositeRole(oldElement);
			if(oppositeRole != null){
				if(oppositeRole.references(getOwner())){
					oppositeRole.unlink(getOwner());
				}
			}
			firePropertyChange("REMOVED",oldElement,null);
			return true;
		}
	}

	/**
	 * removes all linked model-elements from this role
	 */
	@Override
	public final boolean unlink() {
		if (!isSynchronizedAccess()) {
			return nUnlink();
		} else {
			synchronized (LOCK) {
				return nUnlink();
			}
		}
	}

	/**
	 * Uses identity, unlike the to-many roles, whose contains check goes by equals.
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
			return this.referencedModelElement;
		} else {
			synchronized (LOCK) {
				return this.referencedModelElement;
			}
		}
	}
}
