/*
 * Two kinds of party, each carrying a lowercase label.
 */
package app.order;

public enum PartyType {

	INDIVIDUAL("individual"), BUSINESS("business");

	private String label;

	PartyType(String label) {
		this.label = label;
	}

	/**
	 * Matches the constant name ignoring case, so "business" gives BUSINESS; text that matches
	 * neither constant yields null.
	 */
	public static PartyType fromName(String partyType) {
		for (PartyType value : PartyType.values()) {
			if (value.name().equalsIgnoreCase(partyType)) {
				return value;
			}
		}
		return null;
	}

	public String getLabel() {
		return label;
	}

}
