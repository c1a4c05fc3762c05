/*
 * Serializable invoice record holding a plan, account, number, subtotal, tax, total, issuer,
 * recipient and memo. It is filled through create() and setters. Each amount is stored as given;
 * nothing here derives the total from the subtotal and tax.
 */
package app.order.pricing;

import app.Account;
import app.order.catalog.Plan;

import java.io.Serializable;
import java.math.BigDecimal;

public class Invoice implements Serializable {

	private Plan plan;

	private Account account;
	private String number;
	/**
	 * The subtotal, tax and total have no initializers, so each stays null until its setter is
	 * called.
	 */
	private BigDecimal subtotal;
	private BigDecimal tax;
	private BigDecimal total;
	private String issuer;
	private String recipient;
	private String memo;

	public static Invoice create() {
		return new Invoice();
	}

	public void setPlan(Plan plan) {
		this.plan = plan;
	}

	public void setAccount(Account account) {
		this.account = account;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setSubtotal(BigDecimal subtotal) {
		this.subtotal = subtotal;
	}

	public void setIssuer(String issuer) {
		this.issuer = issuer;
	}

	public void setTax(BigDecimal tax) {
		this.tax = tax;
	}

	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}

	public void setTotal(BigDecimal total) {
		this.total = total;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

}
