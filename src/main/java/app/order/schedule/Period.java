/*
 * Describes a schedule period by count, length, offset, unit and start date, all exposed through
 * getters. DATE_FORMAT gives a year-month-day pattern for dates.
 */
package app.order.schedule;

import java.io.Serializable;
import java.util.Date;

public class Period implements Serializable {

	public static String DATE_FORMAT = "yyyy-MM-dd";

	private int count;
	private int length;
	private int offset;

	private PeriodUnit unit;

	private Date startDate;

	public int getCount() {
		return count;
	}

	public Date getStartDate() {
		return startDate;
	}

	public PeriodUnit getUnit() {
		return unit;
	}

	public int getLength() {
		return length;
	}

	public int getOffset() {
		return offset;
	}
}
