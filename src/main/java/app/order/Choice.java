/*
 * Wraps either a catalog region or a summary. Each factory sets exactly one field, so the other
 * getter returns null for that instance.
 */
package app.order;

import app.order.catalog.Region;
import app.order.summary.Summary;

import java.io.Serializable;

public class Choice implements Serializable {

	private Region category;
	private Summary summary;

	protected Choice() {
	}

	public static Choice forCategory(Region category) {
		Choice choice = new Choice();
		choice.category = category;
		return choice;
	}

	public static Choice forSummary(Summary summary) {
		Choice choice = new Choice();
		choice.summary = summary;
		return choice;
	}

	public Summary getSummary() {
		return summary;
	}

	public Region getCategory() {
		return category;
	}

}
