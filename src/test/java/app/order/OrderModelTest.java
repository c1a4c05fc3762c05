/*
 * Unit tests that pin the order model's rules through its public calls. They cover the 30-line cap
 * on a quote, text setters that round and keep the old value on blank input, case-insensitive
 * party-type lookup, the first address counting as primary, and a booking that creates its buyer
 * and seller on first read.
 */
package app.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.order.party.Contact;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class OrderModelTest {

	/**
	 * Each call yields fresh line items, so the identity checks can tell them apart.
	 */
	private static List<LineItem> lines(int count) {
		List<LineItem> lines = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			lines.add(LineItem.create());
		}
		return lines;
	}

	@Test
	public void quoteKeepsAtMostThirtyLines() {
		Quote quote = Quote.create();
		for (LineItem line : lines(31)) {
			quote.addLine(line);
		}
		assertEquals(30, quote.getLines().size());

		List<LineItem> given = lines(35);
		quote.setLines(given);
		assertEquals(30, quote.getLines().size());
		// setLines keeps the first 30 of 35 lines as the same instances.
		assertSame(given.get(29), quote.getLines().get(29));

		List<LineItem> few = lines(2);
		quote.setLines(few);
		// Growing the passed list afterwards leaves the quote at 2 lines, so setLines does not
		// hold on to the caller's list.
		few.add(LineItem.create());
		assertEquals(2, quote.getLines().size());
	}

	@Test
	public void lineItemTextSettersRoundAndKeepOnEmpty() {
		LineItem item = LineItem.create();
		// Quantity keeps four decimal places and price keeps two: 1.23455 becomes 1.2346, 9.995
		// becomes 10.00, and empty text leaves 10.00 in place.
		item.setQuantityFromText("1.23455");
		item.setPriceFromText("9.995");
		assertEquals(new BigDecimal("1.2346"), item.getQuantity());
		assertEquals(new BigDecimal("10.00"), item.getPrice());
		item.setPriceFromText("");
		assertEquals(new BigDecimal("10.00"), item.getPrice());
		// Only the word true, in any case, sets taxable; "yes" clears it.
		item.setTaxableFromText("TRUE");
		assertTrue(item.isTaxable());
		item.setTaxableFromText("yes");
		assertFalse(item.isTaxable());
	}

	@Test
	public void adjustmentTextSettersRoundToCentsAndRejectText() {
		Adjustment adjustment = Adjustment.create();
		adjustment.setAmountFromText("3.455");
		// Amount and tax round to cents: 3.455 becomes 3.46 and 0.004 becomes 0.00. Blank total
		// text must not throw.
		adjustment.setTaxFromText("0.004");
		adjustment.setTotalFromText("  ");
		assertEquals(new BigDecimal("3.46"), adjustment.getAmount());
		assertEquals(new BigDecimal("0.00"), adjustment.getTax());
		try {
			// Non-numeric text throws NumberFormatException and leaves the previous 3.46 in place.
			adjustment.setAmountFromText("ten");
			throw new AssertionError("non-numeric text was taken");
		} catch (NumberFormatException expected) {
			assertEquals(new BigDecimal("3.46"), adjustment.getAmount());
		}
	}

	@Test
	public void partyTypeMatchesNameInAnyCase() {
		assertEquals(PartyType.BUSINESS, PartyType.fromName("bUsInEsS"));
		assertNull(PartyType.fromName("company"));
		assertNull(PartyType.fromName(null));
	}

	@Test
	public void contactPrimaryAddressIsTheFirstAdded() {
		Contact contact = Contact.create();
		assertNull(contact.getPrimaryAddress());
		Details first = Details.create();
		contact.addAddress(first);
		contact.addAddress(Details.create());
		assertSame(first, contact.getPrimaryAddress());
	}

	@Test
	public void bookingCreatesBuyerAndSellerOnFirstRead() {
		Booking booking = Booking.createFor(PartyType.INDIVIDUAL);
		Details buyer = booking.getBuyer();
		assertNotNull(buyer);
		assertSame(buyer, booking.getBuyer());
		assertNotNull(booking.getSeller());
		assertEquals(PartyType.INDIVIDUAL, booking.getPartyType());
	}
}
