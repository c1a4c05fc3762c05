// Stand-in for the card payment gateway SDK (a billing service): the credit card a payment is charged to.
package net.authorize.data.creditcard;

import java.io.Serializable;

public class CreditCard implements Serializable {

    private String creditCardNumber;
    private String expirationMonth;
    private String expirationYear;
    private String cardCode;

    private CreditCard() {
    }

    public static CreditCard createCreditCard() {
        return new CreditCard();
    }

    public void setCreditCardNumber(String creditCardNumber) {
        this.creditCardNumber = creditCardNumber;
    }

    public void setExpirationMonth(String expirationMonth) {
        this.expirationMonth = expirationMonth;
    }

    public void setExpirationYear(String expirationYear) {
        this.expirationYear = expirationYear;
    }

    public void setCardCode(String cardCode) {
        this.cardCode = cardCode;
    }
}
