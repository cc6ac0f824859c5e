package de.dalremex.genericroles;

/**
 * This is the base component for a single qualified roles.<br>
 * For a example for a SingleQualifiedRole consider the following
 * example scenario:
 * 
 * The activity class has an on-to-many relationship to its participants:
 * <pre>
 * Activity ----------------------- [] Participant
 *          * 	            *
 * </pre>
 * The qualification is necessary to identify concrete
 * activity-participant-pairs because it is possible that one
 * participant takes part in the activity in different roles.
 * 
 * You would probably model these relationships like this:
 * <pre>
 * Participant {
 *     public SingleQualifiedWithOppositeKeyRole<Activity,Participant,Role> activitiesAndRoles =
 *         new SingleQualifiedWithOppositeKeyRole<Activity, Participant, Role>("roleAndActivity", this){
 *
 *             \@Override
 *             protected SingleQualifiedWithOwnKeyRole<Activity, Participant, Role> getOppositeRole(
 *                 Activity element) {
 *                 return element.participants;
 *             }
 *         }; 
 *     }
 * }
 * 
 * Activity{
 * 	public SingleQualifiedWithOwnKeyRole<Participant, Activity, Role> participants =
 *         new SingleQualifiedWithOwnKeyRole<Participant, Activity, Role>("roleAndParticipants", this) {
 *             \@Override
 *             protected SingleQualifiedWithOppositeKeyRole<Activity, Participant, Role> getOppositeRole(
 *                 Participant element) {
 *                 return element.activitiesAndRoles;
 *             }
 *         };
 *  }
 * </pre>
 * 
 * This is a quiet simple example, where the first type 'Activity' is linked
 * to a second type 'Participant' qualified by a key of the type 'Role'.
 * 
 * @param <O>
 *            The type of the 'other side' of the relation.
 * @param <E>
 *            The type of the role.
 * @param <K>
 *            The key which gives the relation its qualification.
 */
public abstract class SingleQualifiedRole<E,O,K> extends Role<E, O>{

	/**
	 * Unsynchronized by default. Every link and unlink call carries a key, and the same key is
	 * passed on to the opposite role, so both sides of one link agree on its qualification.
	 */
	public SingleQualifiedRole(String roleName, O owner) {
		super(roleName, owner, false);
	}

	/**
	 * With synchronizedAccess true, the shown subclasses run each link, unlink and lookup inside
	 * synchronized(LOCK), the one lock all roles share. The opposite role is reached while it is
	 * held and takes the same lock again.
	 */
	public SingleQualifiedRole(String roleName, O owner, boolean synchronizedAccess) {
		super(roleName, owner, synchronizedAccess);
	}
	
	/**
	 * For single qualified roles it has to be ensured,
	 * that the opposite role has the right qualification.
	 * So you have to implement this roleMethod in your type. 
	 * 
	 * @param value The possible model-element which might be linked to this role.
	 * @return The opposite role if value is non-null and there exists an opposite role,
	 * 			null otherwise.
	 */
	protected abstract SingleQualifiedRole<O,E,K> getOppositeRole(E value);
	
	/**
	 * Links the given model-element with this qualified role.
	 * 
	 * @param key The value which qualifies the relation between element and this role.
	 * @param element The element which should be linked to this role.
	 * @return true, iff element has been linked to this role.
	 */
	public abstract boolean link(K key, E element);

	
	/**
	 * unlinks the given model-element from this qualified role.
	 * 
	 * @param key The value which qualifies the relation between element and this role.
	 * @param element The element which should be unlinked from this role.
	 * @return true, iff element has been unlinked from this role.
	 */
	public abstract boolean unlink(K key, E element);
}
