/*
 * Serializable class with no fields or methods; its instances carry no data.
 */
package app.ledger.model;

import java.io.Serializable;

public class Ledger implements Serializable {
}
