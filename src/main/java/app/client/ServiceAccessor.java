/*
 * Single-method interface through which a client asks for the Account it serves.
 */
package app.client;

import android.accounts.Account;

/**
 * Gives a client the account it is to act for.
 */
public interface ServiceAccessor {
    Account getAccount();
}
