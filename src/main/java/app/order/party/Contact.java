/*
 * Represents a person by a salutation and three name parts, plus a list of address Details whose
 * first entry serves as the primary address.
 */
package app.order.party;

import app.order.Details;

import java.io.Serializable;
import java.util.ArrayList;

public class Contact implements Serializable {

	protected String salutation;
	protected String familyName;
	protected String givenName;
	protected String middleName;

	protected ArrayList<Details> addresses = new ArrayList<>();

	private Contact() {
	}

	public static Contact create() {
		return new Contact();
	}

	/**
	 * Recreates the list if it is null and then appends. Duplicates are kept, and the order of
	 * insertion decides which address is primary.
	 */
	public void addAddress(Details address) {
		if (addresses == null) {
			addresses = new ArrayList<>();
		}
		addresses.add(address);
	}

	public void setSalutation(String salutation) {
		this.salutation = salutation;
	}

	public String getSalutation() {
		return salutation;
	}

	public void setFamilyName(String familyName) {
		this.familyName = familyName;
	}

	public String getFamilyName() {
		return familyName;
	}

	public void setGivenName(String givenName) {
		this.givenName = givenName;
	}

	public String getGivenName() {
		return givenName;
	}

	public void setMiddleName(String middleName) {
		this.middleName = middleName;
	}

	public String getMiddleName() {
		return middleName;
	}

	/**
	 * Returns the first address added, or null when none has been added.
	 */
	public Details getPrimaryAddress() {
		if (addresses != null) {
			if (addresses.size() > 0) {
				return addresses.get(0);
			}
		}
		return null;
	}
}
