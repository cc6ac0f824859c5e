/*
 * Iterates over a copy taken at construction, so later changes to the source collection are not
 * seen and cannot make the walk throw.
 */
package de.dalremex.genericroles.helper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Iterates over the elements a collection held when the iterator was made, in the collection's
 * order, so the role may change the collection while the iterator is walked.
 * 
 * @param <E>
 *            The element type.
 */
public class CollectionIterator<E> implements Iterator<E> {

	private final Iterator<E> snapshot;

	public CollectionIterator(Collection<E> collection) {
		// remove keeps Iterator's default, which throws UnsupportedOperationException.
		this.snapshot = new ArrayList<E>(collection).iterator();
	}

	@Override
	public boolean hasNext() {
		return snapshot.hasNext();
	}

	@Override
	public E next() {
		return snapshot.next();
	}
}
