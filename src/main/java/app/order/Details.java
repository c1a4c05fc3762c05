/*
 * Serializable contact data for a party: name, code, reference, phone, email, fax, and a postal
 * address split into street, city, state, zip and country. Fields are set one by one after
 * create(). Nothing here checks their format or presence, so any getter can return null. Booking
 * creates an empty one lazily for its buyer and seller, and Contact keeps a list of them as
 * addresses.
 */
package app.order;

import java.io.Serializable;

public class Details implements Serializable {

	protected String name;
	protected String code;
	protected String reference;

	protected String phone;
	protected String email;
	protected String fax;

	protected String street;
	protected String city;
	protected String state;
	protected String zip;
	protected String country;

	/**
	 * The constructor is protected, so subclasses can extend the class while other callers go
	 * through create().
	 */
	protected Details() {
	}

	public static Details create() {
		return new Details();
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public String getReference() {
		return reference;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhone() {
		return phone;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEmail() {
		return email;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getFax() {
		return fax;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getStreet() {
		return street;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCity() {
		return city;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getState() {
		return state;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getZip() {
		return zip;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getCountry() {
		return country;
	}

}
