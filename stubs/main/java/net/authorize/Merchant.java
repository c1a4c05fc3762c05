// Stand-in for the card payment gateway SDK (a billing service): the merchant that creates transactions and posts them to the gateway.
package net.authorize;

import net.authorize.aim.cardpresent.DeviceType;
import net.authorize.aim.cardpresent.MarketType;
import net.authorize.auth.IMerchantAuthentication;

import java.math.BigDecimal;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The gateway of this stand-in answers here. A mobile device login always opens a session and
 * answers with a new session token. A payment is declined, so nothing is charged, unless a test
 * has called setApproving(true).
 */
public class Merchant {

    private static volatile boolean approving = false;
    private static final AtomicLong lastTransId = new AtomicLong(40000000000L);

    private Environment environment;
    private IMerchantAuthentication merchantAuthentication;
    private int duplicateTxnWindowSeconds;
    private DeviceType deviceType;
    private MarketType marketType;

    private Merchant(Environment environment, IMerchantAuthentication merchantAuthentication) {
        this.environment = environment;
        this.merchantAuthentication = merchantAuthentication;
    }

    /**
     * For tests only: true makes the gateway approve every later payment, false (the default)
     * declines them again.
     */
    public static void setApproving(boolean approve) {
        approving = approve;
    }

    public static Merchant createMerchant(Environment environment, IMerchantAuthentication merchantAuthenticator) {
        return new Merchant(environment, merchantAuthenticator);
    }

    /**
     * Only kept here; the real SDK sends this window with each payment.
     */
    public void setDuplicateTxnWindowSeconds(int duplicateTxnWindowSeconds) {
        this.duplicateTxnWindowSeconds = duplicateTxnWindowSeconds;
    }

    public IMerchantAuthentication getMerchantAuthentication() {
        return merchantAuthentication;
    }

    public void setMerchantAuthentication(IMerchantAuthentication merchantAuthentication) {
        this.merchantAuthentication = merchantAuthentication;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public MarketType getMarketType() {
        return marketType;
    }

    public void setMarketType(MarketType marketType) {
        this.marketType = marketType;
    }

    public net.authorize.aim.Transaction createAIMTransaction(TransactionType transactionType, BigDecimal amount) {
        return net.authorize.aim.Transaction.createTransaction(this, transactionType, amount);
    }

    public net.authorize.mobile.Transaction createMobileTransaction(net.authorize.mobile.TransactionType transactionType) {
        return net.authorize.mobile.Transaction.createTransaction(this, transactionType);
    }

    /**
     * A payment reply is "responseCode|authCode|transId|responseText", with 1 for approved and 2
     * for declined; a declined payment has transaction id 0.
     */
    public Result postTransaction(ITransaction transaction) {
        if (transaction instanceof net.authorize.mobile.Transaction) {
            return net.authorize.mobile.Result.createResult(transaction, UUID.randomUUID().toString());
        }
        if (approving) {
            long transId = lastTransId.incrementAndGet();
            String authCode = Long.toString(transId % 1000000L, 36).toUpperCase();
            return net.authorize.aim.Result.createResult(transaction,
                    "1|" + authCode + "|" + transId + "|This transaction has been approved.");
        }
        return net.authorize.aim.Result.createResult(transaction, "2||0|This transaction has been declined.");
    }
}
