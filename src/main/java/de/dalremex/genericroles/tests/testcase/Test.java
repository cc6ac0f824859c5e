/*
 * Builds two houses and a person and attaches a printing listener to all three roles.
 */
package de.dalremex.genericroles.tests.testcase;

public class Test {

	public static void main(String[] args) {
		House house1 = new House();
		House house2 = new House();
		Person person = new Person();

		person.house().addPropertyChangeListener(new Listener());
		house1.persons().addPropertyChangeListener(new Listener());
		house2.persons().addPropertyChangeListener(new Listener());
		
		// Links once from the house side, then from the person side to house2.
		house1.persons().link(person);
		person.house().link(house2);
	}
}
