package de.dalremex.genericroles;

import java.util.Iterator;

/**
 * This component is a special component which extends the
 * SingleQualifiedRole. It can be used for a scenario where the
 * qualification value of role changes for each element which is
 * linked to it.
 * 
 * For a simple Example for SingleQualifiedWithOppositeKeyRole consider the following
 * example scenario:
 * 
 * MultiQualifiedRole<---------------> UniQualifiedRole
 * -------------------- -------- []
 * Person [] <-------------- [] Activity
 * -------------------- Job
 * -------- []
 * 
 * The qualification is necessary to identify concrete activity-person-participations
 * within a specific job.
 * 
 * You would probably model this relationship like this:
 * 
 * <pre>
 * 	Person {
 * 		public SingleQualifiedWithOppositeKeyRole<Activity,Person,Job> activityAndJob =
 * 			new SingleQualifiedWithOppositeKeyRole<Activity,Person,Job>(&quot;activityAndJob&quot;,this) {
 *
 * 			\@Override
 * 			protected SingleQualifiedWithOwnKeyRole<Person, Activity, Job> getOppositeRole(Activity element) {
 * 				return element.person;
 * 			}
 * 
 * 			\@Override
 * 			protected Job getNewQualifiedServiceValue(Activity value) {
 * 				return value.job;
 * 			};
 * 		};
 * 	}
 * 
 * 	Activity{
 * 		public SingleQualifiedWithOwnKeyRole<Person, Activity, Job> person = 
 * 			new SingleQualifiedWithOwnKeyRole<Person, Activity, Job>(&quot;person&quot;, this) {
 * 				\@Override
 * 				protected SingleQualifiedWithOppositeKeyRole<Activity, Person, Job> getOppositeRole(Person element) {
 * 					return element.activityAndJob;
 * 				}
 * 			};
 * 
 * 		Job job;
 * 	}
 * 
 * 	Job {
 * 		public NonQualifiedToManyRole<Activity, Job> involvedInto = 
 * 			new NonQualifiedToManyRole<Activity, Job>(&quot;involvedInto&quot;, this) {
 * 
 * 			\@Override
 * 			protected NonQualifiedRole<Job, Activity> getOppositeRole(Activity activity) {
 * 				return activity.job;
 * 			}
 * 
 * 		};
 * 	}
 * </pre>
 * 
 * 
 * @param <E>
 *            The type of the elements linked to this role.
 * @param <O>
 *            The owner type of the role.
 * @param <K>
 *            The type of the links qualifying value.
 */
public abstract class SingleQualifiedWithOppositeKeyRole<E,O,K> extends SingleQualifiedRole<E,O,K>{

	/**
	 * Unsynchronized by default.
	 */
	public SingleQualifiedWithOppositeKeyRole(String roleName, O owner) {
		super(roleName, owner, false);
	}

	/**
	 * This side keeps only elements. The key of each link is stored on the opposite side.
	 */
	public SingleQualifiedWithOppositeKeyRole(String roleName, O owner, boolean synchronizedAccess) {
		super(roleName, owner, synchronizedAccess);
	}

	/**
	 * Narrows the return type. The opposite side of a role that does not store the key is always
	 * one that does, and the subclasses call its references(key, element), link and unlink with
	 * the key. A null return means the element has no opposite side, and then only this role
	 * changes.
	 */
	@Override
	protected abstract SingleQualifiedWithOwnKeyRole<O, E, K> getOppositeRole(E value);

	/**
	 * Removes this owner from element's opposite role under every key it holds there, since this
	 * side cannot tell which keys those are.
	 */
	final void unlinkOppositeRoleUnderEveryKey(E element) {
		SingleQualifiedWithOwnKeyRole<O, E, K> oppositeRole = getOppositeRole(element);
		if(oppositeRole != null){
			Iterator<K> keyIter = oppositeRole.keys();
			while(keyIter.hasNext()){
				K key = keyIter.next();
				if(oppositeRole.references(key,getOwner())){
					oppositeRole.unlink(key,getOwner());
				}
			}
		}
	}

	/**
	 * Whether element's opposite role holds this owner under other keys only: then there is no
	 * link under key to unlink.
	 */
	final boolean linkedUnderOtherKeysOnly(K key, E element) {
		SingleQualifiedWithOwnKeyRole<O, E, K> oppositeRole = getOppositeRole(element);
		return oppositeRole != null && !oppositeRole.references(key, getOwner()) && oppositeRole.references(getOwner());
	}
}
