/*
 * An always-exhausted iterator: hasNext is false and next throws NoSuchElementException, as the
 * Iterator contract asks.
 */
package de.dalremex.genericroles.helper;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An iterator over nothing, for a key that holds no element.
 * 
 * @param <E>
 *            The element type.
 */
public class EmptyIterator<E> implements Iterator<E> {

	@Override
	public boolean hasNext() {
		return false;
	}

	@Override
	public E next() {
		throw new NoSuchElementException();
	}
}
