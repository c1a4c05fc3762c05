// Stand-in for the card payment gateway SDK (a billing service): a mobile device transaction, such as the device login.
package net.authorize.mobile;

import net.authorize.ITransaction;
import net.authorize.Merchant;
import net.authorize.data.mobile.MobileDevice;

public class Transaction implements ITransaction {

    private final Merchant merchant;
    private final TransactionType transactionType;
    private MobileDevice mobileDevice;

    private Transaction(Merchant merchant, TransactionType transactionType) {
        this.merchant = merchant;
        this.transactionType = transactionType;
    }

    public static Transaction createTransaction(Merchant merchant, TransactionType transactionType) {
        return new Transaction(merchant, transactionType);
    }

    public void setMobileDevice(MobileDevice mobileDevice) {
        this.mobileDevice = mobileDevice;
    }
}
