// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInAccount (Play services auth, which no
// registry reachable here serves). app.auth.Api only names the type, so it has no members.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
}
