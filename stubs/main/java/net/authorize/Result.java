// Stand-in for the card payment gateway SDK (a billing service): the gateway's answer to a posted transaction.
package net.authorize;

import java.io.Serializable;

public abstract class Result implements Serializable {

    protected ITransaction requestTransaction;

    protected Result(ITransaction requestTransaction) {
        this.requestTransaction = requestTransaction;
    }
}
