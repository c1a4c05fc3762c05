/*
 * Describes a booking between a buyer and a seller, with a reference, party type, status, currency
 * and notes. Instances come from create(), or from createFor(), which also sets the party type.
 * Currency and notes have getters only here.
 */
package app.order;

import java.io.Serializable;

public class Booking implements Serializable {

	private String reference;

	private PartyType partyType;

	private Details buyer;
	private Details seller;

	private String status;
	private String currency;
	private String notes;

	protected Booking() {
	}

	public static Booking create() {
		return new Booking();
	}

	public static Booking createFor(PartyType partyType) {
		Booking booking = new Booking();
		booking.setPartyType(partyType);
		return booking;
	}

	public void setBuyer(Details buyer) {
		this.buyer = buyer;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public String getReference() {
		return reference;
	}

	public void setSeller(Details seller) {
		this.seller = seller;
	}

	public void setPartyType(PartyType partyType) {
		this.partyType = partyType;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Creates and stores an empty Details on first access, so callers can fill buyer fields
	 * through the returned object without checking for null; getSeller does the same for the
	 * seller.
	 */
	public Details getBuyer() {
		if (buyer == null) {
			buyer = Details.create();
		}
		return buyer;
	}

	public Details getSeller() {
		if (seller == null) {
			seller = Details.create();
		}
		return seller;
	}

	public PartyType getPartyType() {
		return partyType;
	}

	public String getStatus() {
		return status;
	}

	public String getCurrency() {
		return currency;
	}

	public String getNotes() {
		return notes;
	}
}
