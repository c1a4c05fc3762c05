/*
 * Immutable, serializable wrapper for a tag name that compares, hashes and prints as that name
 * alone, so it can key the maps MapParser builds.
 */
package app;

import java.io.Serializable;

/**
 * The name of one tag in a tags text.
 */
public final class Attribute implements Serializable {

	private final String name;

	public Attribute(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Attribute && name.equals(((Attribute) o).name);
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
