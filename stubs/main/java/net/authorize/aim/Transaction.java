// Stand-in for the card payment gateway SDK (a billing service): a card payment transaction with its order, charges and customer.
package net.authorize.aim;

import app.order.Adjustment;
import app.order.Booking;
import app.order.Quote;

import net.authorize.ITransaction;
import net.authorize.Merchant;
import net.authorize.TransactionType;
import net.authorize.data.creditcard.CreditCard;

import java.math.BigDecimal;

public class Transaction implements ITransaction {

    private final Merchant merchant;
    private final TransactionType transactionType;
    private final BigDecimal amount;
    private CreditCard creditCard;
    private Adjustment shippingCharges;
    private Quote order;
    private Booking customer;

    private Transaction(Merchant merchant, TransactionType transactionType, BigDecimal amount) {
        this.merchant = merchant;
        this.transactionType = transactionType;
        this.amount = amount;
    }

    public static Transaction createTransaction(Merchant merchant, TransactionType transactionType, BigDecimal amount) {
        return new Transaction(merchant, transactionType, amount);
    }

    /**
     * Only kept here; the real SDK sends the card with the payment.
     */
    public void setCreditCard(CreditCard creditCard) {
        this.creditCard = creditCard;
    }

    public void setShippingCharges(Adjustment shippingCharges) {
        this.shippingCharges = shippingCharges;
    }

    public void setOrder(Quote order) {
        this.order = order;
    }

    public void setCustomer(Booking customer) {
        this.customer = customer;
    }
}
