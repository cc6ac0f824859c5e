/*
 * Holds a house's persons role, built lazily on first access.
 */
package de.dalremex.genericroles.tests.testcase;

import de.dalremex.genericroles.tests.testcase.roles.House_Persons_NonQualifiedToManyRole;

public class House {
	private House_Persons_NonQualifiedToManyRole persons = null;

	/**
	 * Later calls return the stored instance, keeping earlier listeners and links.
	 */
	public final House_Persons_NonQualifiedToManyRole persons() {
		if (this.persons == null) {
			this.persons = new House_Persons_NonQualifiedToManyRole(this);
		}
		return this.persons;
	}
}
