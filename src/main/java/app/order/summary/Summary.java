/*
 * Serializable class with no fields or methods; its instances carry no data.
 */
package app.order.summary;

import java.io.Serializable;

public class Summary implements Serializable {
}
