/*
 * Links a party's Details and PartyType to a role string and an ordered list of Choice objects.
 * The constructor starts the choice list empty and addChoice appends to it. getChoices hands back
 * that same list, not a copy.
 */
package app.order.party;

import app.order.Choice;
import app.order.Details;
import app.order.PartyType;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A party in a role, with its choices.
 */
public class Participation implements Serializable {

	protected PartyType partyType;
	protected Details party;
	protected String role;
	protected ArrayList<Choice> choices;

	private Participation() {
		choices = new ArrayList<>();
	}

	public static Participation create() {
		return new Participation();
	}

	public void setParty(Details party) {
		this.party = party;
	}

	public void setPartyType(PartyType partyType) {
		this.partyType = partyType;
	}

	/**
	 * Recreates the list if it is null before appending; duplicates are kept, in the order they
	 * were added.
	 */
	public void addChoice(Choice choice) {
		if (choices == null) {
			choices = new ArrayList<>();
		}
		choices.add(choice);
	}

	public void setRole(String role) {
		this.role = role;
	}

	public PartyType getPartyType() {
		return partyType;
	}

	public Details getParty() {
		return party;
	}

	public ArrayList<Choice> getChoices() {
		return choices;
	}

	public String getRole() {
		return role;
	}
}
