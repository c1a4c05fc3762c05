/*
 * Groups a title, description, booking, period, fee, rate, choice and quote into one serializable
 * agreement. They are exposed through getters only, and since the fields have no initializers,
 * each one starts null.
 */
package app.order.schedule;

import app.order.Booking;
import app.order.Choice;
import app.order.Quote;

import java.io.Serializable;
import java.math.BigDecimal;

public class Agreement implements Serializable {

	private String description;
	private String title;

	private Booking booking;

	private Period period;

	private BigDecimal fee;
	private BigDecimal rate;

	private Choice choice;

	private Quote quote;

	public String getTitle() {
		return title;
	}

	public Booking getBooking() {
		return booking;
	}

	public BigDecimal getRate() {
		return rate;
	}

	public String getDescription() {
		return description;
	}

	public Choice getChoice() {
		return choice;
	}

	public Period getPeriod() {
		return period;
	}

	public BigDecimal getFee() {
		return fee;
	}

	public Quote getQuote() {
		return quote;
	}

}
