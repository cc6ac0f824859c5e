/*
 * Links a person to house1 through house1's role, relinks it to house2 through the person's role,
 * and checks both sides and the order of events.
 */
package de.dalremex.genericroles.tests.testcase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Does what Test.main does, then checks both sides and the seven events the three roles fire.
 */
public class ExampleTest {

	@Test
	public void aPersonLinkedToOneHouseMovesToAnother() {
		House house1 = new House();
		House house2 = new House();
		Person person = new Person();
		List<String> events = new ArrayList<String>();
		// Each event is labelled by comparing its source with the three roles by identity, since
		// each role is the source of its own events.
		PropertyChangeListener listener = e -> events.add((e.getSource() == person.house() ? "person"
				: e.getSource() == house1.persons() ? "house1" : "house2") + " " + e.getPropertyName());
		person.house().addPropertyChangeListener(listener);
		house1.persons().addPropertyChangeListener(listener);
		house2.persons().addPropertyChangeListener(listener);

		house1.persons().link(person);
		assertSame(house1, person.house().get());
		person.house().link(house2);

		assertSame(house2, person.house().get());
		assertFalse(house1.persons().references(person));
		assertTrue(house2.persons().references(person));
		// In both links the far sides fire first and the role that was called fires last; moving
		// gives house1 REMOVED and house2 ADDED before the person's REMOVED, ADDED and CHANGED.
		assertEquals(Arrays.asList("person ADDED", "house1 ADDED", "house1 REMOVED", "house2 ADDED", "person REMOVED",
				"person ADDED", "person CHANGED"), events);
	}
}
