/*
 * Keeps the raw tag string together with the attribute map that MapParser builds from it with a
 * comma as separator. Both are set once, at construction through parse().
 */
package app.order.party;

import app.Attribute;
import app.util.MapParser;

import java.io.Serializable;
import java.util.Map;

/**
 * Attribute values parsed from a comma-separated string.
 */
public class Tags implements Serializable {

	private String source;
	private Map<Attribute, String> attributes;

	private Tags(String tagsString) {
		this.source = tagsString;
		this.attributes = MapParser.parse(tagsString, ",");
	}

	public static Tags parse(String tagsString) {
		return new Tags(tagsString);
	}

}
