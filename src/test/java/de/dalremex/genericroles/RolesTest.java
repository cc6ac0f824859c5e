/*
 * Exercises each role kind through its pair on Node: linking from either side, reading keys,
 * values and sizes, unlinking one link or all, and the events each step writes to the shared log.
 * Collection-backed roles are run once per Kind, and assertOrder holds each result to the order
 * that Kind promises. Later tests pin down rules across all roles: when events fire, how a to-one
 * replacement behaves, identity versus equals, unknown keys, null arguments and calls that change
 * nothing. JUnit makes a fresh instance, and so a fresh log, for each test method and parameter.
 */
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
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Function;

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

	/**
	 * Each test runs twice, once per value, and the name shows which run failed.
	 */
	@Parameters(name = "synchronizedAccess={0}")
	public static List<Object[]> sync() {
		return Arrays.asList(new Object[] { false }, new Object[] { true });
	}

	private final boolean sync;
	/**
	 * Every node made through node() writes here, so the events of both sides of a link land in
	 * one list in firing order.
	 */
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

	/**
	 * Drains the iterator into a list; the iterator is used up afterwards.
	 */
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
			// Plain roles promise no order, so only how often each element occurs is compared: [c,
			// b, q] and [q, c, b] pass alike, [c, c, q] does not.
			assertEquals(counts(ordered), counts(values));
		}
	}

	/**
	 * Counts occurrences, e.g. [z, x, x] gives {z=1, x=2}; duplicates matter for dMany, which can
	 * hold one element under two keys.
	 */
	private static <T> Map<T, Integer> counts(List<T> values) {
		Map<T, Integer> counts = new HashMap<T, Integer>();
		for (T value : values) {
			counts.merge(value, 1, Integer::sum);
		}
		return counts;
	}

	@Test
	public void nonQualifiedToMany() {
		for (Kind kind : Kind.values()) {
			// Only a takes the Kind under test; the other nodes are needed just for their parent
			// role.
			Node a = node("a", kind), b = node("b"), c = node("c"), q = node("q");
			assertTrue(a.children.link(c));
			// Linked from the far side; the result must show up in a's children all the same.
			assertTrue(b.parent.link(a));
			assertTrue(a.children.link(q));
			assertSame(a, c.parent.get());
			assertTrue(a.children.references(b));
			// Insertion order is c, b, q; name order is b, c, q.
			assertOrder(kind, a.children.values(), Arrays.asList(c, b, q), Arrays.asList(b, c, q));
			assertEquals(3, a.children.size());

			assertTrue(c.parent.unlink(a));
			assertFalse(a.children.references(c));
			assertTrue(a.children.unlink(b));
			assertNull(b.parent.get());

			// Relinks b so that two children, b and q, remain for the unlink of all.
			a.children.link(b);
			log.clear();
			assertTrue(a.children.unlink());
			assertEquals(0, a.children.size());
			assertNull(b.parent.get());
			assertNull(q.parent.get());
			assertEquals(2, log.stream().filter(e -> e.startsWith("a.children REMOVED")).count());
			// Once empty, unlink reports no change.
			assertFalse(a.children.unlink());
		}
	}

	@Test
	public void nonQualifiedToOne() {
		Node p = node("p"), h1 = node("h1"), h2 = node("h2");
		assertTrue(p.parent.link(h1));
		assertTrue(h1.children.references(p));
		assertTrue(p.parent.references(h1));
		// Linking p from h2's side moves it: h1 loses p without being called directly.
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
			// From x's side with key k2, this puts x under k2 in o.ownMany next to z.
			assertTrue(x.oppOne.link("k2", o));
			assertSame(o, z.oppOne.get());
			assertTrue(o.ownMany.references("k2", x));
			assertFalse(o.ownMany.references("k1", x));
			assertTrue(o.ownMany.references(y));
			assertTrue(o.ownMany.containsKey("k1"));
			assertOrder(kind, o.ownMany.keys(), Arrays.asList("k2", "k1"), Arrays.asList("k1", "k2"));
			assertOrder(kind, o.ownMany.values("k2"), Arrays.asList(z, x), Arrays.asList(x, z));
			// values() walks the keys in key order and each key's elements in turn: Ordered gives
			// k2's z, x then k1's y; Sorted gives k1's y then k2's x, z.
			assertOrder(kind, o.ownMany.values(), Arrays.asList(z, x, y), Arrays.asList(y, x, z));
			assertEquals(2, o.ownMany.sizeOfKeys());
			assertEquals(2, o.ownMany.size("k2"));
			assertEquals(3, o.ownMany.size());

			assertTrue(z.oppOne.unlink("k2", o));
			assertFalse(o.ownMany.references(z));
			assertTrue(o.ownMany.unlink("k1", y));
			assertNull(y.oppOne.get());
			// Removing the last element under k1 drops the key itself.
			assertFalse(o.ownMany.containsKey("k1"));

			o.ownMany.link("k1", y);
			// Now k2 holds x, k1 holds y and k3 holds z, so the unlink below must remove three.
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
			assertTrue(o.ownOne.link("c", z));
			assertTrue(o.ownOne.link("b", x));
			// y links with key q, so o.ownOne gains q mapped to y.
			assertTrue(y.oppMany.link("q", o));
			assertTrue(z.oppMany.references(o));
			assertSame(y, o.ownOne.get("q"));
			assertTrue(o.ownOne.references("b", x));
			assertOrder(kind, o.ownOne.keys(), Arrays.asList("c", "b", "q"), Arrays.asList("b", "c", "q"));
			// Values follow their keys, not element names: sorted keys b, c, q give x, z, y.
			assertOrder(kind, o.ownOne.values(), Arrays.asList(z, x, y), Arrays.asList(x, z, y));
			assertEquals(3, o.ownOne.sizeOfKeys());
			assertEquals(3, o.ownOne.size());

			// Linking another element under a taken key replaces it, and the replaced x loses its
			// link back to o.
			assertTrue(o.ownOne.link("b", w));
			assertSame(w, o.ownOne.get("b"));
			assertFalse(x.oppMany.references(o));
			assertTrue(w.oppMany.references(o));
			assertTrue(z.oppMany.unlink("c", o));
			assertFalse(o.ownOne.containsKey("c"));

			log.clear();
			assertTrue(o.ownOne.unlink());
			assertEquals(0, o.ownOne.size());
			assertFalse(w.oppMany.references(o));
			assertFalse(y.oppMany.references(o));
			// Only b (now w) and q (y) are left after c was unlinked, hence two events.
			assertEquals(2, log.stream().filter(e -> e.startsWith("o.ownOne REMOVED")).count());
		}
	}

	@Test
	public void singleQualifiedWithOppositeKeyToMany() throws InterruptedException {
		for (Kind kind : Kind.values()) {
			Node o = node("o", kind), x = node("x"), b = node("b"), q = node("q");
			// Here the key belongs to the far side: x's ownOne ends up holding o under k.
			assertTrue(o.oppMany.link("k", x));
			assertTrue(o.oppMany.link("j", b));
			assertTrue(q.ownOne.link("k", o));
			assertSame(o, x.ownOne.get("k"));
			assertSame(o, b.ownOne.get("j"));
			assertTrue(o.oppMany.references(q));
			// The keys live on the far side, so Sorted orders by element name alone: b, q, x.
			assertOrder(kind, o.oppMany.values(), Arrays.asList(x, b, q), Arrays.asList(b, q, x));
			assertEquals(3, o.oppMany.size());

			assertTrue(o.oppMany.unlink("k", x));
			assertNull(x.ownOne.get("k"));
			assertTrue(q.ownOne.unlink("k", o));
			assertFalse(o.oppMany.references(q));

			// Leaves b under j and q under k, so two REMOVED events follow.
			o.oppMany.link("k", q);
			log.clear();
			assertTrue(o.oppMany.unlink());
			assertEquals(0, o.oppMany.size());
			assertNull(b.ownOne.get("j"));
			assertNull(q.ownOne.get("k"));
			assertEquals(2, log.stream().filter(e -> e.startsWith("o.oppMany REMOVED")).count());
		}
		if (sync) {
			// Two threads link the same pair from both sides at once: neither may wait on the other.
			List<String> shared = Collections.synchronizedList(new ArrayList<String>());
			// Built with true directly and with a synchronized log, since both threads fire events
			// into it.
			Node p = new Node("p", Kind.PLAIN, true, shared), r = new Node("r", Kind.PLAIN, true, shared);
			// Each thread links and unlinks the same pair from its own side, so each call reaches
			// the role the other thread is using.
			Thread[] threads = { new Thread(() -> {
				for (int i = 0; i < 20000; i++) {
					p.oppMany.link("k", r);
					p.oppMany.unlink("k", r);
				}
			}), new Thread(() -> {
				for (int i = 0; i < 20000; i++) {
					r.ownOne.link("k", p);
					r.ownOne.unlink("k", p);
				}
			}) };
			for (Thread thread : threads) {
				// Daemon threads, so a deadlocked pair cannot keep the JVM running after the test
				// fails.
				thread.setDaemon(true);
				thread.start();
			}
			for (Thread thread : threads) {
				// A thread still alive after ten seconds is taken as a deadlock.
				thread.join(10000);
				assertFalse(thread.isAlive());
			}
			// Whatever the final state, both sides must agree on it.
			assertEquals(p.oppMany.references(r), r.ownOne.references("k", p));
		}
	}

	@Test
	public void singleQualifiedWithOppositeKeyToOne() {
		Node o = node("o"), x = node("x"), y = node("y");
		assertTrue(o.oppOne.link("k", x));
		assertTrue(x.ownMany.references("k", o));
		assertTrue(o.oppOne.references(x));
		// Linking o from y's side under j takes it out of x's k, since oppOne holds one element.
		assertTrue(y.ownMany.link("j", o));
		assertSame(y, o.oppOne.get());
		assertFalse(x.ownMany.references(o));
		assertTrue(y.ownMany.references("j", o));
		// Key and element must both match: j with y.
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
			// Arguments are own key, element, far key: z's dOne maps a to o.
			assertTrue(o.dMany.link("k2", z, "a"));
			assertTrue(o.dMany.link("k1", x, "b"));
			// From x's side: own key c on x, far key k2 on o, so o.dMany now holds x under both k2
			// and k1.
			assertTrue(x.dOne.link("c", o, "k2"));
			assertSame(o, z.dOne.get("a"));
			assertSame(o, x.dOne.get("b"));
			assertTrue(o.dMany.references("k2", x));
			assertTrue(o.dMany.references(z));
			assertOrder(kind, o.dMany.keys(), Arrays.asList("k2", "k1"), Arrays.asList("k1", "k2"));
			assertOrder(kind, o.dMany.values("k2"), Arrays.asList(z, x), Arrays.asList(x, z));
			// x counts twice in values(), once per key it is held under.
			assertOrder(kind, o.dMany.values(), Arrays.asList(z, x, x), Arrays.asList(x, x, z));
			assertEquals(2, o.dMany.sizeOfKeys());
			assertEquals(2, o.dMany.size("k2"));
			assertEquals(3, o.dMany.size());

			assertTrue(o.dMany.unlink("k2", z, "a"));
			assertNull(z.dOne.get("a"));
			// k1 held only x, so unlinking it drops the key.
			assertTrue(x.dOne.unlink("b", o, "k1"));
			assertFalse(o.dMany.containsKey("k1"));

			// Leaves x under k2 (x's key c) and z under k3 (z's key a): two links to remove.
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
			// z's dMany gets o under a, and o.dOne maps k2 to z.
			assertTrue(o.dOne.link("k2", z, "a"));
			assertTrue(x.dMany.link("b", o, "k1"));
			assertTrue(z.dMany.references("a", o));
			assertSame(x, o.dOne.get("k1"));
			assertOrder(kind, o.dOne.keys(), Arrays.asList("k2", "k1"), Arrays.asList("k1", "k2"));
			assertOrder(kind, o.dOne.values(), Arrays.asList(z, x), Arrays.asList(x, z));
			assertEquals(2, o.dOne.size());

			// Replacing z by y under k2 also drops o from z's dMany.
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
			// After k1 is gone only k2 to y remains; the exact log shows the far side's REMOVED
			// fired before this role's own.
			assertEquals(Arrays.asList("y.dMany REMOVED o null", "o.dOne REMOVED y null"), log);
		}
	}

	/** Checks, whenever role fires, that both sides already hold the change. */
	private static void watch(Role<Node, Node> role, Node owner, Function<Node, Role<Node, Node>> farSide) {
		role.addPropertyChangeListener(e -> {
			Node gone = (Node) e.getOldValue(), added = (Node) e.getNewValue();
			if (added != null) {
				// Listeners are called inside the link or unlink call, so a failed assertion here
				// throws out of the call that fired the event.
				assertTrue(role.references(added) && farSide.apply(added).references(owner));
			}
			if (gone != null) {
				assertFalse(role.references(gone) || farSide.apply(gone).references(owner));
			}
		});
	}

	@Test
	public void everyRoleFiresItsEventsAfterBothSidesHoldTheChange() {
		Node o = node("o"), x = node("x"), y = node("y");
		watch(o.children, o, e -> e.parent);
		watch(o.parent, o, e -> e.children);
		watch(o.ownMany, o, e -> e.oppOne);
		watch(o.oppOne, o, e -> e.ownMany);
		watch(o.ownOne, o, e -> e.oppMany);
		watch(o.oppMany, o, e -> e.ownOne);
		watch(o.dMany, o, e -> e.dOne);
		watch(o.dOne, o, e -> e.dMany);

		o.children.link(x);
		o.children.unlink(x);
		// Linking parent to y while x holds it is a replacement, which must also fire CHANGED.
		o.parent.link(x);
		o.parent.link(y);
		o.parent.unlink();
		o.ownMany.link("k", x);
		o.ownMany.unlink();
		o.oppOne.link("k", x);
		// A second oppOne link under another key replaces x the same way.
		o.oppOne.link("j", y);
		o.oppOne.unlink("j", y);
		o.ownOne.link("k", x);
		o.ownOne.link("k", y);
		o.ownOne.unlink();
		o.oppMany.link("k", x);
		o.oppMany.unlink("k", x);
		o.dMany.link("k", x, "l");
		o.dMany.unlink("k", x, "l");
		o.dOne.link("k", x, "l");
		o.dOne.link("k", y, "l");
		o.dOne.unlink();

		// Keeps the role and event name of o's own events; events of x and y are left out.
		Set<String> fired = new TreeSet<String>();
		for (String entry : log) {
			String[] words = entry.split(" ");
			if (words[0].startsWith("o.")) {
				fired.add(words[0] + " " + words[1]);
			}
		}
		Set<String> expected = new TreeSet<String>();
		for (String role : Arrays.asList("children", "parent", "ownMany", "oppOne", "ownOne", "oppMany", "dMany", "dOne")) {
			expected.add("o." + role + " ADDED");
			expected.add("o." + role + " REMOVED");
		}
		// CHANGED is expected only from the four roles that hold one element per owner or per key
		// and replace it on a new link.
		for (String role : Arrays.asList("parent", "oppOne", "ownOne", "dOne")) {
			expected.add("o." + role + " CHANGED");
		}
		assertEquals(expected, fired);
	}

	@Test
	public void replacingTheElementOfAToOneRoleDetachesItAndFiresRemovedAddedChanged() {
		Node o = node("o"), x = node("x"), y = node("y");
		o.parent.link(x);
		o.ownOne.link("k", x);
		o.oppOne.link("k", x);
		o.dOne.link("k", x, "l");
		log.clear();
		assertTrue(o.parent.link(y));
		assertTrue(o.ownOne.link("k", y));
		// oppOne replaces x even though the new link uses key j, not k.
		assertTrue(o.oppOne.link("j", y));
		assertTrue(o.dOne.link("k", y, "l"));
		// None of x's far-side roles may still reference o.
		assertFalse(x.children.references(o) || x.oppMany.references(o) || x.ownMany.references(o) || x.dMany.references(o));
		for (String role : Arrays.asList("o.parent", "o.ownOne", "o.oppOne", "o.dOne")) {
			List<String> events = new ArrayList<String>();
			for (String entry : log) {
				if (entry.startsWith(role + " ")) {
					events.add(entry.substring(role.length() + 1));
				}
			}
			// Each replacement ends with REMOVED of the old element, ADDED of the new, then
			// CHANGED from old to new, in that order.
			assertEquals(Arrays.asList("REMOVED x null", "ADDED null y", "CHANGED x y"), events.subList(events.size() - 3, events.size()));
		}

		// Under another opposite key, the old element is detached on its far side too.
		assertTrue(o.dOne.link("k", x, "m"));
		assertFalse(y.dMany.references(o) || y.dMany.containsKey("l"));
		// Still held here under another key, it keeps its far-side link for that key.
		assertTrue(o.dOne.link("j", x, "n"));
		// x is at j (far key n) and at k (far key m); replacing it at k removes only x's m link,
		// so x.dMany keeps just n.
		assertTrue(o.dOne.link("k", y, "m"));
		assertEquals(Arrays.asList("n"), list(x.dMany.keys()));
		assertSame(o, x.dMany.values("n").next());
		assertSame(x, o.dOne.get("j"));
	}

	@Test
	public void toOneRolesCompareByIdentityAndToManyRolesByEquals() {
		for (Kind kind : Kind.values()) {
			// twin equals x by name but is another object.
			Node o = node("o", kind), x = node("x"), twin = node("x");
			o.children.link(x);
			o.ownMany.link("k", x);
			o.oppMany.link("k", x);
			o.dMany.link("k", x, "l");
			log.clear();
			assertFalse(o.children.link(twin));
			assertFalse(o.ownMany.link("k", twin));
			// Even under key j, oppMany refuses twin, as an equal element is already held.
			assertFalse(o.oppMany.link("j", twin));
			assertFalse(o.dMany.link("k", twin, "m"));
			assertTrue(o.children.references(twin) && o.ownMany.references("k", twin) && o.dMany.references(twin));
			// Refused links fire nothing.
			assertEquals(Collections.emptyList(), log);

			o.ownOne.link("k", x);
			o.dOne.link("k", x, "l");
			assertFalse(o.ownOne.references(twin) || o.dOne.references("k", twin));
			// To-one roles compare by identity, so twin replaces x and the link reports a change.
			assertTrue(o.ownOne.link("k", twin));
			assertTrue(o.dOne.link("k", twin, "l"));
			assertSame(twin, o.ownOne.get("k"));
			assertSame(twin, o.dOne.get("k"));
		}
		Node p = node("p"), h = node("h"), twin = node("h");
		p.parent.link(h);
		p.oppOne.link("k", h);
		assertFalse(p.parent.references(twin) || p.oppOne.references(twin));
		assertTrue(p.parent.link(twin));
		assertTrue(p.oppOne.link("k", twin));
		assertSame(twin, p.parent.get());
		assertSame(twin, p.oppOne.get());
		// These CHANGED events print h h, yet they fire, because old and new are different
		// objects.
		assertTrue(log.contains("p.parent CHANGED h h") && log.contains("p.oppOne CHANGED h h"));
	}

	@Test
	public void anUnknownKeyHoldsNothing() {
		for (Kind kind : Kind.values()) {
			Node o = node("o", kind), x = node("x");
			o.ownMany.link("k", x);
			o.dMany.link("k", x, "l");
			o.ownOne.link("k", x);
			o.dOne.link("k", x, "l");
			// Each unknown-key read answers empty, zero, false or null rather than throwing.
			assertFalse(o.ownMany.values("none").hasNext() || o.dMany.values("none").hasNext());
			assertEquals(0, o.ownMany.size("none") + o.dMany.size("none"));
			assertFalse(o.ownMany.containsKey("none") || o.ownOne.containsKey("none") || o.dMany.containsKey("none"));
			assertNull(o.ownOne.get("none"));
			assertNull(o.dOne.get("none"));
		}
	}

	@Test
	public void nullArgumentsThrow() {
		Node o = node("o"), x = node("x");
		List<Runnable> calls = Arrays.asList(
				() -> o.children.link(null), () -> o.children.unlink(null), () -> o.parent.link(null),
				() -> o.ownMany.link(null, x), () -> o.ownMany.link("k", null),
				() -> o.ownMany.unlink(null, x), () -> o.ownMany.unlink("k", null),
				() -> o.ownOne.link(null, x), () -> o.ownOne.link("k", null),
				() -> o.ownOne.unlink(null, x), () -> o.ownOne.unlink("k", null), () -> o.ownOne.get(null),
				() -> o.oppMany.link(null, x), () -> o.oppMany.link("k", null),
				() -> o.oppMany.unlink(null, x), () -> o.oppMany.unlink("k", null),
				() -> o.oppOne.link(null, x), () -> o.oppOne.link("k", null),
				() -> o.oppOne.unlink(null, x), () -> o.oppOne.unlink("k", null),
				() -> o.dMany.link(null, x, "l"), () -> o.dMany.link("k", null, "l"), () -> o.dMany.link("k", x, null),
				() -> o.dMany.unlink(null, x, "l"), () -> o.dMany.unlink("k", null, "l"), () -> o.dMany.unlink("k", x, null),
				() -> o.dOne.link(null, x, "l"), () -> o.dOne.link("k", null, "l"), () -> o.dOne.link("k", x, null),
				() -> o.dOne.unlink(null, x, "l"), () -> o.dOne.unlink("k", null, "l"), () -> o.dOne.unlink("k", x, null),
				() -> o.dOne.get(null));
		// Each call must throw IllegalArgumentException, and its index in the failure message
		// tells which call did not; any other exception escapes and fails the test.
		for (int i = 0; i < calls.size(); i++) {
			try {
				calls.get(i).run();
				fail("call " + i + " did not throw");
			} catch (IllegalArgumentException expected) {
				// as it should
			}
		}
		// No call fired an event before rejecting its argument.
		assertEquals(Collections.emptyList(), log);
	}

	@Test
	public void aRepeatedLinkOrAnUnlinkOfWhatIsNotLinkedReturnsFalseAndFiresNothing() {
		Node o = node("o"), x = node("x"), y = node("y");
		o.children.link(x);
		o.parent.link(x);
		o.ownMany.link("k", x);
		o.ownOne.link("k", x);
		o.oppMany.link("k", x);
		o.oppOne.link("k", x);
		o.dMany.link("k", x, "l");
		o.dOne.link("k", x, "l");
		log.clear();
		// Repeats are tried from both sides of the children and parent pair.
		assertFalse(o.children.link(x) || o.parent.link(x) || x.children.link(o) || x.parent.link(o));
		assertFalse(o.ownMany.link("k", x) || o.ownOne.link("k", x) || o.oppMany.link("k", x) || o.oppOne.link("k", x));
		assertFalse(o.dMany.link("k", x, "l") || o.dOne.link("k", x, "l"));
		assertFalse(o.children.unlink(y) || o.parent.unlink(y) || y.children.unlink());
		// A wrong key or a wrong element is each enough to make an unlink change nothing.
		assertFalse(o.ownMany.unlink("j", x) || o.ownMany.unlink("k", y) || o.ownOne.unlink("j", x) || o.ownOne.unlink("k", y));
		assertFalse(o.oppMany.unlink("k", y) || o.oppOne.unlink("k", y) || y.oppOne.unlink() || y.ownOne.unlink());
		assertFalse(o.oppMany.unlink("j", x) || o.oppOne.unlink("j", x));
		// y was never linked, so unlinking all of y.dMany changes nothing.
		assertFalse(o.dMany.unlink("j", x, "l") || o.dMany.unlink("k", y, "l") || o.dOne.unlink("k", y, "l") || y.dMany.unlink());
		assertEquals(Collections.emptyList(), log);
	}
}
