// Stand-in for the card payment gateway SDK (a billing service): the result of a card payment, approved or declined.
package net.authorize.aim;

import net.authorize.ITransaction;
import net.authorize.ResponseCode;

public class Result extends net.authorize.xml.Result {

    private final ResponseCode responseCode;
    private final String authCode;
    private final String transId;
    private final String responseText;

    private Result(ITransaction requestTransaction, String response, String[] fields) {
        super(requestTransaction, "1".equals(fields[0]) ? OK : ERROR, response);
        this.responseCode = "1".equals(fields[0]) ? ResponseCode.APPROVED : ResponseCode.DECLINED;
        this.authCode = fields[1];
        this.transId = fields[2];
        this.responseText = fields[3];
    }

    /**
     * The response is "responseCode|authCode|transId|responseText"; response code 1 is approved.
     */
    public static Result createResult(ITransaction requestTransaction, String response) {
        return new Result(requestTransaction, response, response.split("\\|", 4));
    }

    public boolean isApproved() {
        return responseCode == ResponseCode.APPROVED;
    }

    public ResponseCode getResponseCode() {
        return responseCode;
    }

    public String getResponseText() {
        return responseText;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getTransId() {
        return transId;
    }

    /**
     * Empty: no MD5 value is set up for the merchant.
     */
    public String getTransHash() {
        return "";
    }

    /**
     * Empty: only a refund or void refers to an earlier transaction.
     */
    public String getRefTransId() {
        return "";
    }
}
