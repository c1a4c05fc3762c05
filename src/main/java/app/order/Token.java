/*
 * Holds a key and a value exposed only through getters.
 */
package app.order;

import java.io.Serializable;

public class Token implements Serializable {

	private String key;
	private String value;

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

}
