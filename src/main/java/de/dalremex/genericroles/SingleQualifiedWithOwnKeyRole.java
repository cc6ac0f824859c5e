package de.dalremex.genericroles;

/**
 * This is the base component for SingleQualifiedRoles.
 * The qualification is stored with this role.
 * 
 * @param <E> The type of the role. 
 * @param <O> The type of the 'other side' of this single qualified role's relation.
 * @param <K> The type of the qualification.
 */
public abstract class  SingleQualifiedWithOwnKeyRole<E,O,K> extends SingleQualifiedRole<E,O,K> implements IQualifiedRole<E,K>{

	public SingleQualifiedWithOwnKeyRole(String roleName, O owner) {
		super(roleName, owner, false);
	}

	public SingleQualifiedWithOwnKeyRole(String roleName, O owner, boolean synchronizedAccess) {
		super(roleName, owner, synchronizedAccess);
	}

	/**
	 * The opposite side of a key-storing role never stores the key itself. A null return means no
	 * opposite role.
	 */
	@Override
	protected abstract SingleQualifiedWithOppositeKeyRole<O, E, K> getOppositeRole(E value);
	
	/**
	 * Checks whether value is referenced by this role under the given key.
	 */
	public abstract boolean references(K key, E value);
}
