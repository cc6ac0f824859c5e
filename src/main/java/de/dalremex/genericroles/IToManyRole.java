/*
 * Lets callers iterate over and count all elements a role references.
 */
package de.dalremex.genericroles;

import java.util.Iterator;

public interface IToManyRole<E> {
	Iterator<E> values();
	int size();
}
