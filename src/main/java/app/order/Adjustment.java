/*
 * Holds one monetary adjustment as a serializable value: an amount, tax and total, with
 * descriptive strings and a waiver flag. Instances come from create() and are filled through
 * setters. Each numeric field can be set directly as a BigDecimal or from text. The text setters
 * parse the string and round it to two decimals, and they leave the previous value in place when
 * the input is empty.
 */
package app.order;

import app.util.StringUtils;

import java.io.Serializable;
import java.math.BigDecimal;

public class Adjustment implements Serializable {

	private String type;
	private String label;
	private String reference;
	private String note;
	private String currency;
	private String unit;

	/**
	 * Amount, tax and total start at zero, so their getters return a zero BigDecimal rather than
	 * null until a setter replaces them.
	 */
	private BigDecimal amount = new BigDecimal(0d);
	private BigDecimal tax = new BigDecimal(0d);
	private BigDecimal total = new BigDecimal(0d);

	private boolean waived = false;
	private String waiverReason;

	/**
	 * The constructor is private, so instances come only from create().
	 */
	private Adjustment() {
	}

	public static Adjustment create() {
		return new Adjustment();
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Stores the value exactly as given, without the two-decimal rounding that setAmountFromText
	 * applies.
	 */
	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public String getType() {
		return type;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setTax(BigDecimal tax) {
		this.tax = tax;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * Parses the text and rounds it half up to two places, so "12.345" becomes 12.35 and "7"
	 * becomes 7.00. When StringUtils.isNotEmpty rejects the input, the amount stays unchanged.
	 * Non-numeric text makes the BigDecimal constructor throw NumberFormatException.
	 */
	public void setAmountFromText(String amount) {
		if (StringUtils.isNotEmpty(amount)) {
			this.amount = new BigDecimal(amount).setScale(2,
					BigDecimal.ROUND_HALF_UP);
		}
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public String getReference() {
		return reference;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getNote() {
		return note;
	}

	public void setTaxFromText(String tax) {
		if (StringUtils.isNotEmpty(tax)) {
			this.tax = new BigDecimal(tax).setScale(2, BigDecimal.ROUND_HALF_UP);
		}
	}

	public BigDecimal getTax() {
		return tax;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getCurrency() {
		return currency;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getUnit() {
		return unit;
	}

	public void setTotalFromText(String total) {
		if (StringUtils.isNotEmpty(total)) {
			this.total = new BigDecimal(total).setScale(2,
					BigDecimal.ROUND_HALF_UP);
		}
	}

	public BigDecimal getTotal() {
		return total;
	}

	public boolean isWaived() {
		return waived;
	}

	public String getWaiverReason() {
		return waiverReason;
	}

}
