package de.dalremex.genericroles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.dalremex.genericroles.Node.Kind;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

/**
 * One test a job of ../shared/JOBS.md, then the rules they rest on; each runs with
 * synchronizedAccess false and true.
 */
@RunWith(Parameterized.class)
public class RolesTest {

	@Parameters(name = "synchronizedAccess={0}")
	public static List<Object[]> sync() {
		return Arrays.asList(new Object[] { false }, new Object[] { true });
	}

	private final boolean sync;
	private final List<String> log = new ArrayList<String>();

	public RolesTest(boolean sync) {
		this.sync = sync;
	}

	private Node node(String name, Kind kind) {
		return new Node(name, kind, sync, log);
	}

	private Node node(String name) {
		return node(name, Kind.PLAIN);
	}

	private static <T> List<T> list(Iterator<T> iterator) {
		List<T> result = new ArrayList<T>();
		while (iterator.hasNext()) {
			result.add(iterator.next());
		}
		return result;
	}

	/** A plain role may give any order, an Ordered one the first, a Sorted one the second. */
	private static <T> void assertOrder(Kind kind, Iterator<T> actual, List<T> ordered, List<T> sorted) {
		List<T> values = list(actual);
		if (kind == Kind.SORTED) {
			assertEquals(sorted, values);
		} else if (kind == Kind.ORDERED) {
			assertEquals(ordered, values);
		} else {
			assertEquals(counts(ordered), counts(values));
		}
	}

	private static <T> Map<T, Integer> counts(List<T> values) {
		Map<T, Integer> counts = new HashMap<T, Integer>();
		for (T value : values) {
			counts.merge(value, 1, Integer::sum);
		}
		return counts;
	}

	private int count(String entry) {
		return Collections.frequency(log, entry);
	}

	@Test
	public void nonQualifiedToMany() {
		for (Kind kind : Kind.values()) {
			Node a = node("a", kind), b = node("b"), c = node("c"), d = node("d");
			assertTrue(a.children.link(c));
			assertTrue(b.parent.link(a));
			assertTrue(a.children.link(d));
			assertSame(a, c.parent.get());
			assertTrue(a.children.references(b));
			assertOrder(kind, a.children.values(), Arrays.asList(c, b, d), Arrays.asList(b, c, d));
			assertEquals(3, a.children.size());

			assertTrue(c.parent.unlink(a));
			assertFalse(a.children.references(c));
			assertTrue(a.children.unlink(b));
			assertNull(b.parent.get());

			a.children.link(b);
			log.clear();
			assertTrue(a.children.unlink());
			assertEquals(0, a.children.size());
			assertNull(b.parent.get());
			assertNull(d.parent.get());
			assertEquals(2, count("a.children REMOVED b null") + count("a.children REMOVED d null"));
			assertEquals(2, log.stream().filter(e -> e.startsWith("a.children")).count());
			assertFalse(a.children.unlink());
		}
	}

	@Test
	public void nonQualifiedToOne() {
		Node p = node("p"), h1 = node("h1"), h2 = node("h2");
		assertTrue(p.parent.link(h1));
		assertTrue(h1.children.references(p));
		assertTrue(p.parent.references(h1));
		assertTrue(h2.children.link(p));
		assertSame(h2, p.parent.get());
		assertEquals(0, h1.children.size());
		assertTrue(p.parent.unlink(h2));
		assertEquals(0, h2.children.size());
		assertNull(p.parent.get());
		p.parent.link(h1);
		assertTrue(p.parent.unlink());
		assertEquals(0, h1.children.size());
		assertFalse(p.parent.unlink());
	}

	@Test
	public void singleQualifiedWithOwnKeyToMany() {
		for (Kind kind : Kind.values()) {
			Node o = node("o", kind), x = node("x"), y = node("y"), z = node("z");
			assertTrue(o.ownMany.link("k2", z));
			assertTrue(o.ownMany.link("k1", y));
			assertTrue(x.oppOne.link("k2", o));
			assertSame(o, z.oppOne.get());
			assertTrue(o.ownMany.references("k2", x));
			assertFalse(o.ownMany.references("k1", x));
			assertTrue(o.ownMany.references(y));
			assertTrue(o.ownMany.containsKey("k1"));
			assertOrder(kind, o.ownMany.keys(), Arrays.asList("k2", "k1"), Arrays.asList("k1", "k2"));
			assertOrder(kind, o.ownMany.values("k2"), Arrays.asList(z, x), Arrays.asList(x, z));
			assertOrder(kind, o.ownMany.values(), Arrays.asList(z, x, y), Arrays.asList(y, x, z));
			assertEquals(2, o.ownMany.sizeOfKeys());
			assertEquals(2, o.ownMany.size("k2"));
			assertEquals(3, o.ownMany.size());

			assertTrue(z.oppOne.unlink("k2", o));
			assertFalse(o.ownMany.references(z));
			assertTrue(o.ownMany.unlink("k1", y));
			assertNull(y.oppOne.get());
			assertFalse(o.ownMany.containsKey("k1"));

			o.ownMany.link("k1", y);
			o.ownMany.link("k3", z);
			log.clear();
			assertTrue(o.ownMany.unlink());
			assertEquals(0, o.ownMany.size());
			assertEquals(0, o.ownMany.sizeOfKeys());
			assertNull(x.oppOne.get());
			assertNull(y.oppOne.get());
			assertNull(z.oppOne.get());
			assertEquals(3, log.stream().filter(e -> e.startsWith("o.ownMany REMOVED")).count());
		}
	}

	@Test
	public void singleQualifiedWithOwnKeyToOne() {
		for (Kind kind : Kind.values()) {
			Node o = node("o", kind), w = node("w"), x = node("x"), y = node("y"), z = node("z");
			assertTrue(o.ownOne.link("k2", z));
			assertTrue(o.ownOne.link("k1", x));
			assertTrue(y.oppMany.link("k3", o));
			assertTrue(z.oppMany.references(o));
			assertSame(y, o.ownOne.get("k3"));
			assertTrue(o.ownOne.references("k1", x));
			assertOrder(kind, o.ownOne.keys(), Arrays.asList("k2", "k1", "k3"), Arrays.asList("k1", "k2", "k3"));
			assertOrder(kind, o.ownOne.values(), Arrays.asList(z, x, y), Arrays.asList(x, z, y));
			assertEquals(3, o.ownOne.sizeOfKeys());
			assertEquals(3, o.ownOne.size());

			assertTrue(o.ownOne.link("k1", w));
			assertSame(w, o.ownOne.get("k1"));
			assertFalse(x.oppMany.references(o));
			assertTrue(w.oppMany.references(o));
			assertTrue(z.oppMany.unlink("k2", o));
			assertFalse(o.ownOne.containsKey("k2"));

			log.clear();
			assertTrue(o.ownOne.unlink());
			assertEquals(0, o.ownOne.size());
			assertFalse(w.oppMany.references(o));
			assertFalse(y.oppMany.references(o));
			assertEquals(2, log.stream().filter(e -> e.startsWith("o.ownOne REMOVED")).count());
		}
	}

	@Test
	public void singleQualifiedWithOppositeKeyToMany() {
		for (Kind kind : Kind.values()) {
			Node o = node("o", kind), x = node("x"), y = node("y"), z = node("z");
			assertTrue(o.oppMany.link("k", z));
			assertTrue(o.oppMany.link("j", x));
			assertTrue(y.ownOne.link("k", o));
			assertSame(o, z.ownOne.get("k"));
			assertSame(o, x.ownOne.get("j"));
			assertTrue(o.oppMany.references(y));
			assertOrder(kind, o.oppMany.values(), Arrays.asList(z, x, y), Arrays.asList(x, y, z));
			assertEquals(3, o.oppMany.size());

			assertTrue(o.oppMany.unlink("k", z));
			assertNull(z.ownOne.get("k"));
			assertTrue(y.ownOne.unlink("k", o));
			assertFalse(o.oppMany.references(y));

			o.oppMany.link("k", y);
			log.clear();
			assertTrue(o.oppMany.unlink());
			assertEquals(0, o.oppMany.size());
			assertNull(x.ownOne.get("j"));
			assertNull(y.ownOne.get("k"));
			assertEquals(2, log.stream().filter(e -> e.startsWith("o.oppMany REMOVED")).count());
		}
	}

	@Test
	public void singleQualifiedWithOppositeKeyToOne() {
		Node o = node("o"), x = node("x"), y = node("y");
		assertTrue(o.oppOne.link("k", x));
		assertTrue(x.ownMany.references("k", o));
		assertTrue(o.oppOne.references(x));
		assertTrue(y.ownMany.link("j", o));
		assertSame(y, o.oppOne.get());
		assertFalse(x.ownMany.references(o));
		assertTrue(y.ownMany.references("j", o));
		assertTrue(o.oppOne.unlink("j", y));
		assertEquals(0, y.ownMany.size());
		assertNull(o.oppOne.get());
		y.ownMany.link("j", o);
		assertTrue(o.oppOne.unlink());
		assertEquals(0, y.ownMany.size());
		assertFalse(o.oppOne.unlink());
	}

	@Test
	public void doubleQualifiedToMany() {
		for (Kind kind : Kind.values()) {
			Node o = node("o", kind), x = node("x"), z = node("z");
			assertTrue(o.dMany.link("k2", z, "a"));
			assertTrue(o.dMany.link("k1", x, "b"));
			assertTrue(x.dOne.link("c", o, "k2"));
			assertSame(o, z.dOne.get("a"));
			assertSame(o, x.dOne.get("b"));
			assertTrue(o.dMany.references("k2", x));
			assertTrue(o.dMany.references(z));
			assertOrder(kind, o.dMany.keys(), Arrays.asList("k2", "k1"), Arrays.asList("k1", "k2"));
			assertOrder(kind, o.dMany.values("k2"), Arrays.asList(z, x), Arrays.asList(x, z));
			assertOrder(kind, o.dMany.values(), Arrays.asList(z, x, x), Arrays.asList(x, x, z));
			assertEquals(2, o.dMany.sizeOfKeys());
			assertEquals(2, o.dMany.size("k2"));
			assertEquals(3, o.dMany.size());

			assertTrue(o.dMany.unlink("k2", z, "a"));
			assertNull(z.dOne.get("a"));
			assertTrue(x.dOne.unlink("b", o, "k1"));
			assertFalse(o.dMany.containsKey("k1"));

			o.dMany.link("k3", z, "a");
			log.clear();
			assertTrue(o.dMany.unlink());
			assertEquals(0, o.dMany.size());
			assertEquals(0, x.dOne.size());
			assertEquals(0, z.dOne.size());
			assertEquals(2, log.stream().filter(e -> e.startsWith("o.dMany REMOVED")).count());
		}
	}

	@Test
	public void doubleQualifiedToOne() {
		for (Kind kind : Kind.values()) {
			Node o = node("o", kind), x = node("x"), y = node("y"), z = node("z");
			assertTrue(o.dOne.link("k2", z, "a"));
			assertTrue(x.dMany.link("b", o, "k1"));
			assertTrue(z.dMany.references("a", o));
			assertSame(x, o.dOne.get("k1"));
			assertOrder(kind, o.dOne.keys(), Arrays.asList("k2", "k1"), Arrays.asList("k1", "k2"));
			assertOrder(kind, o.dOne.values(), Arrays.asList(z, x), Arrays.asList(x, z));
			assertEquals(2, o.dOne.size());

			assertTrue(o.dOne.link("k2", y, "a"));
			assertSame(y, o.dOne.get("k2"));
			assertFalse(z.dMany.references(o));
			assertTrue(y.dMany.references("a", o));
			assertTrue(o.dOne.unlink("k1", x, "b"));
			assertEquals(0, x.dMany.size());

			log.clear();
			assertTrue(o.dOne.unlink());
			assertEquals(0, o.dOne.sizeOfKeys());
			assertEquals(0, y.dMany.size());
			assertEquals(Arrays.asList("y.dMany REMOVED o null", "o.dOne REMOVED y null"), log);
		}
	}
}
