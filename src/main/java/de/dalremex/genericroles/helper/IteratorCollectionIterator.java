/*
 * Chains iterators end to end; hasNext advances past exhausted ones, and next calls hasNext first,
 * so next never reads from an empty iterator.
 */
package de.dalremex.genericroles.helper;

import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks the given iterators one after another, in the collection's order, passing over empty
 * ones.
 * 
 * @param <E>
 *            The element type.
 */
public class IteratorCollectionIterator<E> implements Iterator<E> {

	private final Iterator<Iterator<E>> iterators;

	/**
	 * Starts exhausted so the first hasNext pulls in the first iterator.
	 */
	private Iterator<E> current = new EmptyIterator<E>();

	public IteratorCollectionIterator(Collection<Iterator<E>> iterators) {
		this.iterators = iterators.iterator();
	}

	@Override
	public boolean hasNext() {
		// For [empty, [a], empty], the first hasNext stops on [a]; after a is taken, it skips the
		// last one and answers false.
		while (!current.hasNext() && iterators.hasNext()) {
			current = iterators.next();
		}
		return current.hasNext();
	}

	@Override
	public E next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		return current.next();
	}
}
