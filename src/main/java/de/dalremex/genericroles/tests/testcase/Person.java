/*
 * Holds a person's house role, built lazily on first access.
 */
package de.dalremex.genericroles.tests.testcase;

import de.dalremex.genericroles.tests.testcase.roles.Persons_House_NonQualifiedToOneRole;

public class Person {

	private Persons_House_NonQualifiedToOneRole house = null;

	/**
	 * Later calls reuse the stored instance and its listeners.
	 */
	public final Persons_House_NonQualifiedToOneRole house() {
		if (this.house == null) {
			this.house = new Persons_House_NonQualifiedToOneRole(this);
		}
		return this.house;
	}

}
