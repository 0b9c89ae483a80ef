/*
 * Pairs a result callback with the contract that parses raw results for it; ResultRegistry looks
 * one up by key.
 */
package app.activityresult;

import contract.ResultContract;

/**
 * A callback with the contract that parses the results it gets.
 */
public final class RegisteredCallback {
    public final ResultContract contract;
    public final ResultCallback callback;

    public RegisteredCallback(ResultContract contract, ResultCallback callback) {
        this.contract = contract;
        this.callback = callback;
    }
}
