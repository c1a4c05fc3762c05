/*
 * Units for a Period, days or months, each with a lowercase label.
 */
package app.order.schedule;

public enum PeriodUnit {

	DAYS("days"), MONTHS("months");

	private final String label;

	PeriodUnit(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

}
