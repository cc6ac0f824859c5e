/*
 * Gives per-key access to elements: an iterator and a count for each key.
 */
package de.dalremex.genericroles;

import java.util.Iterator;

public interface IQualifiedToManyRole<E, K> extends IQualifiedRole<E, K> {

	Iterator<E> values(K key);

	int size(K key);
}
