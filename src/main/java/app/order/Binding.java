/*
 * Pairs a ledger with a statement in a serializable holder; create() returns an empty instance and
 * the two setters fill it.
 */
package app.order;

import app.ledger.model.Ledger;
import app.ledger.model.Statement;

import java.io.Serializable;

public class Binding implements Serializable {

	private Ledger ledger;

	private Statement statement;

	private Binding() {
	}

	public static Binding create() {
		return new Binding();
	}

	public void setLedger(Ledger ledger) {
		this.ledger = ledger;
	}

	public void setStatement(Statement statement) {
		this.statement = statement;
	}
}
