/*
 * Adds key-level queries on top of IToManyRole's element iteration and count.
 */
package de.dalremex.genericroles;

import java.util.Iterator;

public interface IQualifiedRole<E, K> extends IToManyRole<E> {

	boolean containsKey(K key);

	Iterator<K> keys();

	int sizeOfKeys();

}
