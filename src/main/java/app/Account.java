/*
 * Serializable class with no fields or methods, so its instances hold no state.
 */
package app;

import java.io.Serializable;

public class Account implements Serializable {
}
