/*
 * Builds a test node whose eight roles come in four pairs: children with parent, ownMany with
 * oppOne, ownOne with oppMany, and dMany with dOne, each role finding its opposite on the linked
 * node. The Kind picks the plain, Ordered or Sorted class for every role that has one; parent and
 * oppOne are always plain. Nodes given the same log list record the events of both sides of a link
 * in the order they fire. Equality, hash and order all come from the name alone.
 */
package de.dalremex.genericroles;

import java.util.List;

/**
 * A test owner holding one role of each kind, made in the plain, Ordered or Sorted variant where
 * there is one, each paired with the matching role of the linked node. Every event its roles fire
 * is logged as "node.role EVENT old new". Nodes are equal and ordered by name.
 */
class Node implements Comparable<Node> {

	/**
	 * Chooses the class of the collection-backed roles; RolesTest checks value order against it.
	 */
	enum Kind {
		PLAIN, ORDERED, SORTED
	}

	final String name;
	/**
	 * Shared with the test and with other nodes; this node only appends to it.
	 */
	private final List<String> log;

	final NonQualifiedToManyRole<Node, Node> children;
	final NonQualifiedToOneRole<Node, Node> parent;
	final SingleQualifiedWithOwnKeyToManyRole<Node, Node, String> ownMany;
	final SingleQualifiedWithOppositeKeyToOneRole<Node, Node, String> oppOne;
	final SingleQualifiedWithOwnKeyToOneRole<Node, Node, String> ownOne;
	final SingleQualifiedWithOppositeKeyToManyRole<Node, Node, String> oppMany;
	final DoubleQualifiedToManyRole<Node, Node, String, String> dMany;
	final DoubleQualifiedToOneRole<Node, Node, String, String> dOne;

	/**
	 * The overrides read the passed node's field when a link runs, not during construction, so it
	 * does not matter that children is built before parent is assigned.
	 */
	Node(String name, Kind kind, boolean sync, List<String> log) {
		this.name = name;
		this.log = log;
		// The three branches differ only in the class created; each getOppositeRole returns
		// e.parent, so linking c into a's children also sets c's parent.
		children = observe("children", kind == Kind.PLAIN ? new NonQualifiedToManyRole<Node, Node>("children", this, sync) {
			@Override
			protected NonQualifiedRole<Node, Node> getOppositeRole(Node e) {
				return e.parent;
			}
		} : kind == Kind.ORDERED ? new NonQualifiedToManyRoleOrdered<Node, Node>("children", this, sync) {
			@Override
			protected NonQualifiedRole<Node, Node> getOppositeRole(Node e) {
				return e.parent;
			}
		} : new NonQualifiedToManyRoleSorted<Node, Node>("children", this, sync) {
			@Override
			protected NonQualifiedRole<Node, Node> getOppositeRole(Node e) {
				return e.parent;
			}
		});
		// Built the same for every Kind; its opposite is the other node's children.
		parent = observe("parent", new NonQualifiedToOneRole<Node, Node>("parent", this, sync) {
			@Override
			protected NonQualifiedRole<Node, Node> getOppositeRole(Node e) {
				return e.children;
			}
		});
		ownMany = observe("ownMany", kind == Kind.PLAIN ? new SingleQualifiedWithOwnKeyToManyRole<Node, Node, String>("ownMany", this, sync) {
			@Override
			protected SingleQualifiedWithOppositeKeyRole<Node, Node, String> getOppositeRole(Node e) {
				return e.oppOne;
			}
		} : kind == Kind.ORDERED ? new SingleQualifiedWithOwnKeyToManyRoleOrdered<Node, Node, String>("ownMany", this, sync) {
			@Override
			protected SingleQualifiedWithOppositeKeyRole<Node, Node, String> getOppositeRole(Node e) {
				return e.oppOne;
			}
		} : new SingleQualifiedWithOwnKeyToManyRoleSorted<Node, Node, String>("ownMany", this, sync) {
			@Override
			protected SingleQualifiedWithOppositeKeyRole<Node, Node, String> getOppositeRole(Node e) {
				return e.oppOne;
			}
		});
		// Likewise always plain; linking it with a key stores this node under that key in the
		// other node's ownMany.
		oppOne = observe("oppOne", new SingleQualifiedWithOppositeKeyToOneRole<Node, Node, String>("oppOne", this, sync) {
			@Override
			protected SingleQualifiedWithOwnKeyRole<Node, Node, String> getOppositeRole(Node e) {
				return e.ownMany;
			}
		});
		// Although each key holds one element, ownOne has Ordered and Sorted variants, and
		// RolesTest expects their keys and values to follow insertion or key order.
		ownOne = observe("ownOne", kind == Kind.PLAIN ? new SingleQualifiedWithOwnKeyToOneRole<Node, Node, String>("ownOne", this, sync) {
			@Override
			protected SingleQualifiedWithOppositeKeyRole<Node, Node, String> getOppositeRole(Node e) {
				return e.oppMany;
			}
		} : kind == Kind.ORDERED ? new SingleQualifiedWithOwnKeyToOneRoleOrdered<Node, Node, String>("ownOne", this, sync) {
			@Override
			protected SingleQualifiedWithOppositeKeyRole<Node, Node, String> getOppositeRole(Node e) {
				return e.oppMany;
			}
		} : new SingleQualifiedWithOwnKeyToOneRoleSorted<Node, Node, String>("ownOne", this, sync) {
			@Override
			protected SingleQualifiedWithOppositeKeyRole<Node, Node, String> getOppositeRole(Node e) {
				return e.oppMany;
			}
		});
		oppMany = observe("oppMany", kind == Kind.PLAIN ? new SingleQualifiedWithOppositeKeyToManyRole<Node, Node, String>("oppMany", this, sync) {
			@Override
			protected SingleQualifiedWithOwnKeyRole<Node, Node, String> getOppositeRole(Node e) {
				return e.ownOne;
			}
		} : kind == Kind.ORDERED ? new SingleQualifiedWithOppositeKeyToManyRoleOrdered<Node, Node, String>("oppMany", this, sync) {
			@Override
			protected SingleQualifiedWithOwnKeyRole<Node, Node, String> getOppositeRole(Node e) {
				return e.ownOne;
			}
		} : new SingleQualifiedWithOppositeKeyToManyRoleSorted<Node, Node, String>("oppMany", this, sync) {
			@Override
			protected SingleQualifiedWithOwnKeyRole<Node, Node, String> getOppositeRole(Node e) {
				return e.ownOne;
			}
		});
		// dMany and dOne each carry a key of their own side and one of the far side; the overrides
		// pair them with each other.
		dMany = observe("dMany", kind == Kind.PLAIN ? new DoubleQualifiedToManyRole<Node, Node, String, String>("dMany", this, sync) {
			@Override
			protected DoubleQualifiedRole<Node, Node, String, String> getOppositeRole(Node e) {
				return e.dOne;
			}
		} : kind == Kind.ORDERED ? new DoubleQualifiedToManyRoleOrdered<Node, Node, String, String>("dMany", this, sync) {
			@Override
			protected DoubleQualifiedRole<Node, Node, String, String> getOppositeRole(Node e) {
				return e.dOne;
			}
		} : new DoubleQualifiedToManyRoleSorted<Node, Node, String, String>("dMany", this, sync) {
			@Override
			protected DoubleQualifiedRole<Node, Node, String, String> getOppositeRole(Node e) {
				return e.dOne;
			}
		});
		dOne = observe("dOne", kind == Kind.PLAIN ? new DoubleQualifiedToOneRole<Node, Node, String, String>("dOne", this, sync) {
			@Override
			protected DoubleQualifiedRole<Node, Node, String, String> getOppositeRole(Node e) {
				return e.dMany;
			}
		} : kind == Kind.ORDERED ? new DoubleQualifiedToOneRoleOrdered<Node, Node, String, String>("dOne", this, sync) {
			@Override
			protected DoubleQualifiedRole<Node, Node, String, String> getOppositeRole(Node e) {
				return e.dMany;
			}
		} : new DoubleQualifiedToOneRoleSorted<Node, Node, String, String>("dOne", this, sync) {
			@Override
			protected DoubleQualifiedRole<Node, Node, String, String> getOppositeRole(Node e) {
				return e.dMany;
			}
		});
	}

	/**
	 * Registers a logging listener and returns the role unchanged, so a field can be assigned and
	 * observed in one expression; removing y from o.dOne logs "o.dOne REMOVED y null", as string
	 * concatenation prints null as the word null.
	 */
	private <R extends Role<?, ?>> R observe(String role, R r) {
		r.addPropertyChangeListener(e -> log.add(name + "." + role + " " + e.getPropertyName() + " " + e.getOldValue() + " " + e.getNewValue()));
		return r;
	}

	/**
	 * Sorted roles in the tests are expected to list nodes in this name order, e.g. b before c
	 * before q.
	 */
	@Override
	public int compareTo(Node other) {
		return name.compareTo(other.name);
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Node && ((Node) other).name.equals(name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}
