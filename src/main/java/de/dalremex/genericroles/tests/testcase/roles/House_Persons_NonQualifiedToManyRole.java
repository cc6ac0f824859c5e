/*
 * Binds the generic to-many role to a house owner that holds persons.
 */
package de.dalremex.genericroles.tests.testcase.roles;

import de.dalremex.genericroles.NonQualifiedRole;
import de.dalremex.genericroles.NonQualifiedToManyRole;
import de.dalremex.genericroles.tests.testcase.House;
import de.dalremex.genericroles.tests.testcase.Person;

public class House_Persons_NonQualifiedToManyRole
		extends
			NonQualifiedToManyRole<Person, House> {

	public House_Persons_NonQualifiedToManyRole(final House owner) {
		super("house", owner, true);
	}

	/**
	 * Returns the given person's house role, which is the opposite end of this association;
	 * calling it creates that role if the person has none yet.
	 */
	@Override
	protected NonQualifiedRole<House, Person> getOppositeRole(
			final Person oppositeElement) {

		return oppositeElement.house();
	}
}
