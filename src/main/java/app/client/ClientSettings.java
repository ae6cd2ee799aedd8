/*
 * Pairs an Account with the scopes it needs, in fields that cannot be reassigned. The Set is
 * stored exactly as it was passed in.
 */
package app.client;

import android.accounts.Account;

import com.google.android.gms.common.api.Scope;

import java.util.Set;

/**
 * The account and scopes a client is built for.
 */
public final class ClientSettings {
    public final Account account;
    public final Set<Scope> requiredScopes;

    public ClientSettings(Account account, Set<Scope> requiredScopes) {
        this.account = account;
        this.requiredScopes = requiredScopes;
    }
}
