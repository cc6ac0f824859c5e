/*
 * Gives access to a role's single element, taken without a key.
 */
package de.dalremex.genericroles;

public interface IToOneRole<E> {
	E get();
}
