// Stand-in for the card payment gateway SDK (a billing service): a gateway answer with its result code and session token.
package net.authorize.xml;

import net.authorize.ITransaction;

public abstract class Result extends net.authorize.Result {

    public static final String OK = "Ok";
    public static final String ERROR = "Error";

    protected String resultCode;
    protected String sessionToken;
    protected String xmlResponse;

    protected Result(ITransaction requestTransaction, String resultCode, String xmlResponse) {
        super(requestTransaction);
        this.resultCode = resultCode;
        this.xmlResponse = xmlResponse;
    }

    public String getResultCode() {
        return resultCode;
    }

    public boolean isOk() {
        return OK.equals(resultCode);
    }

    /**
     * True when the gateway answered at all, whether it accepted the request or not.
     */
    public boolean isResponseOk() {
        return resultCode != null;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public String getXmlResponse() {
        return xmlResponse;
    }

    public void clearRequest() {
        requestTransaction = null;
    }
}
