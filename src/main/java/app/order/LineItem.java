/*
 * One line of a quote: description, product code, unit, quantity, price and a taxable flag.
 * Quantity and price start at zero and taxable starts false. The text setters parse strings and
 * leave the current value alone when the input is empty.
 */
package app.order;

import app.util.StringUtils;

import java.io.Serializable;
import java.math.BigDecimal;

public class LineItem implements Serializable {

	protected String description;
	protected String productCode;

	protected String unit;

	protected BigDecimal quantity = new BigDecimal(0d);
	protected BigDecimal price = new BigDecimal(0d);

	protected boolean taxable = false;

	protected LineItem() {
	}

	public static LineItem create() {
		return new LineItem();
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public void setTaxable(boolean taxable) {
		this.taxable = taxable;
	}

	public String getDescription() {
		return description;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getUnit() {
		return unit;
	}

	/**
	 * Rounds half up to four decimals, so "2.00005" becomes 2.0001, whereas the price text setter
	 * keeps only two places.
	 */
	public void setQuantityFromText(String quantity) {
		if (StringUtils.isNotEmpty(quantity)) {
			this.quantity = new BigDecimal(quantity).setScale(4,
					BigDecimal.ROUND_HALF_UP);
		}
	}

	public BigDecimal getQuantity() {
		return quantity;
	}

	public void setPriceFromText(String price) {
		if (StringUtils.isNotEmpty(price)) {
			this.price = new BigDecimal(price).setScale(2,
					BigDecimal.ROUND_HALF_UP);
		}
	}

	public BigDecimal getPrice() {
		return price;
	}

	/**
	 * Boolean.valueOf returns true only for "true" in any letter case, so any other non-empty
	 * text, such as "yes", sets the flag to false.
	 */
	public void setTaxableFromText(String taxable) {
		if (StringUtils.isNotEmpty(taxable)) {
			this.taxable = Boolean.valueOf(taxable);
		}
	}

	public boolean isTaxable() {
		return taxable;
	}
}
