/*
 * Holds a subtotal, tax and grand total as BigDecimal values that start null. create() returns an
 * empty instance and the setters fill it, with no arithmetic between the three values.
 */
package app.order.pricing;

import java.math.BigDecimal;

public class Totals {

	private BigDecimal subtotal = null;
	private BigDecimal tax = null;
	private BigDecimal grandTotal = null;

	private Totals() {
	}

	public static Totals create() {
		return new Totals();
	}

	public void setSubtotal(BigDecimal subtotal) {
		this.subtotal = subtotal;
	}

	public void setTax(BigDecimal tax) {
		this.tax = tax;
	}

	public void setGrandTotal(BigDecimal grandTotal) {
		this.grandTotal = grandTotal;
	}

}
