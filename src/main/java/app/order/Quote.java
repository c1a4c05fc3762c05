/*
 * Collects line items, an optional adjustment and a total for a quote, with the line list capped
 * at 30 entries.
 */
package app.order;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class Quote implements Serializable {

	protected String reference;
	protected String currency;
	protected String notes;

	protected Adjustment adjustment;
	/**
	 * The total starts at zero and changes only through setTotal; nothing here sums the lines.
	 */
	protected BigDecimal total = new BigDecimal(0d);

	protected List<LineItem> lines = new ArrayList<>();

	protected Quote() {
	}

	public static Quote create() {
		return new Quote();
	}

	/**
	 * Lines beyond the thirtieth are dropped silently. The size check and the add run under the
	 * same lock, so concurrent addLine calls cannot push the list past 30.
	 */
	public void addLine(LineItem lineItem) {
		synchronized (this) {
			if (lines.size() < 30) { // 30 lines max
				lines.add(lineItem);
			}
		}
	}

	public void setAdjustment(Adjustment adjustment) {
		this.adjustment = adjustment;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public void setTotal(BigDecimal total) {
		this.total = total;
	}

	public void setLines(List<LineItem> lines) {
		synchronized (this) {
			// Copies at most the first 30 entries into a new list that replaces the stored one, so
			// a list of 45 keeps items 0 to 29.
			int maxLines = lines.size() <= 30 ? lines.size() : 30; // 30 lines max
			try {
				this.lines = new ArrayList<>(lines.subList(0, maxLines));
			} catch (Exception ex) {
			}
		}
	}

	public String getReference() {
		return reference;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getNotes() {
		return notes;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public BigDecimal getTotal() {
		return total;
	}

	public List<LineItem> getLines() {
		return lines;
	}

	public Adjustment getAdjustment() {
		return adjustment;
	}

	public String getCurrency() {
		return currency;
	}
}
