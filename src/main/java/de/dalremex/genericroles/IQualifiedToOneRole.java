/*
 * Looks up the single element held under a given key.
 */
package de.dalremex.genericroles;

public interface IQualifiedToOneRole<E, K> extends IQualifiedRole<E, K> {

	E get(K key);

}
