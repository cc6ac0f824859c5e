/*
 * Binds the generic to-one role to a person owner that points at one house.
 */
package de.dalremex.genericroles.tests.testcase.roles;

import de.dalremex.genericroles.NonQualifiedRole;
import de.dalremex.genericroles.NonQualifiedToOneRole;
import de.dalremex.genericroles.tests.testcase.House;
import de.dalremex.genericroles.tests.testcase.Person;

public class Persons_House_NonQualifiedToOneRole
		extends
			NonQualifiedToOneRole<House, Person> {

	public Persons_House_NonQualifiedToOneRole(final Person owner) {
		super("persons", owner, true);
	}

	/**
	 * Returns the given house's persons role, the opposite end, creating it on first access.
	 */
	@Override
	protected NonQualifiedRole<Person, House> getOppositeRole(
			final House oppositeElement) {

		return oppositeElement.persons();
	}
}
