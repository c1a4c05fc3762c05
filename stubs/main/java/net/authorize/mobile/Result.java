// Stand-in for the card payment gateway SDK (a billing service): the result of a mobile device login, carrying the session token.
package net.authorize.mobile;

import net.authorize.ITransaction;

public class Result extends net.authorize.xml.Result {

    private Result(ITransaction requestTransaction, String sessionToken) {
        super(requestTransaction, OK, "<sessionToken>" + sessionToken + "</sessionToken>");
        this.sessionToken = sessionToken;
    }

    /**
     * The response is the session token the gateway opened for the device.
     */
    public static Result createResult(ITransaction requestTransaction, String response) {
        // Always Ok; the SDK parses the gateway's XML reply.
        return new Result(requestTransaction, response);
    }
}
