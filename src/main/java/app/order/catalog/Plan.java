/*
 * Serializable class with no fields or methods; its instances carry no data.
 */
package app.order.catalog;

import java.io.Serializable;

public class Plan implements Serializable {
}
