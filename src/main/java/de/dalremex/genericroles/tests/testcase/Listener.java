/*
 * Prints each property change event to standard output as source, property name, then old and new
 * value in parentheses.
 */
package de.dalremex.genericroles.tests.testcase;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class Listener implements PropertyChangeListener {

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		System.out.println(evt.getSource() + " " + evt.getPropertyName() + " (" + evt.getOldValue() + ", "
				+ evt.getNewValue() + ")");
	}
}
