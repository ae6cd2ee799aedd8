/*
 * Describes an API by a name and a ClientBuilder, and declares the Client contract that such
 * builders produce along with the option types they accept. A ClientBuilder subclass must override
 * buildClient, which otherwise throws UnsupportedOperationException. buildClientLegacy only
 * forwards to buildClient, and the deprecated ApiUtils listener types are subtypes of the ones
 * buildClient takes, so old callers pass straight through.
 */
package app.auth;

import android.accounts.Account;
import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.Feature;
import app.client.BaseClient;
import app.client.ClientSettings;
import app.client.ServiceAccessor;
import app.connection.ConnectionFailureHandler;
import app.connection.ConnectionStateCallbacks;
import kotlin.jvm.internal.DefaultConstructorMarker;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.util.Set;

public final class Api<O extends Api.ApiOptions> {


    /**
     * Operations a built client exposes for connecting, reporting its state, scopes and features,
     * and reaching its remote service.
     */
    public interface Client {

        void connect(BaseClient.ConnectCallbacks callbacks);

        boolean isConnected();

        boolean isConnecting();

        void dump(String prefix);

        boolean requiresSignIn();

        boolean requiresAccount();

        void requestAccessWithScopes(ServiceAccessor accessor, Set<Scope> scopes);

        Set<Scope> getScopes();

        Feature[] getAvailableFeatures();

        int getMinApkVersion();

        String getEndpointPackageName();

        String getServiceDescriptor();

        void getRemoteService(BaseClient.RemoteServiceCallbacks callbacks);
    }

    public interface ApiOptions {
        /**
         * Empty options marker whose two constructors do nothing; NO_OPTIONS is the shared
         * instance, made through the constructor that takes a marker, passed null.
         */
        final class NoOptions implements ApiOptions {

            public NoOptions() {
            }

            public NoOptions(DefaultConstructorMarker marker) {
            }
        }

        interface GoogleSignInAccountOptions extends ApiOptions {

            GoogleSignInAccount getGoogleSignInAccount();
        }

        interface AccountOptions extends ApiOptions {

            Account getAccount();
        }

        NoOptions NO_OPTIONS = new NoOptions(null);
    }

    public static class ClientKeyBase<C> {
    }

    public abstract static class ClientBuilder<T extends Client, O> extends BaseClientBuilder<T, O> {

        @Deprecated
        public T buildClientLegacy(Context context, Looper looper, ClientSettings settings, O options, ApiUtils.ConnectionFailedListener failedListener, ApiUtils.ConnectionCallbacks callbacks) {
            return this.buildClient(context, looper, settings, options, failedListener, callbacks);
        }

        public T buildClient(Context context, Looper looper, ClientSettings settings, O options, ConnectionFailureHandler failureHandler, ConnectionStateCallbacks callbacks) {
            throw new UnsupportedOperationException("buildClient must be implemented");
        }
    }

    public abstract static class BaseClientBuilder<T, O> {
    }

    public static final class ClientKey<C extends Client> extends ClientKeyBase<C> {
    }

    public final String packageName;

    public final ClientBuilder<?, O> clientBuilder;


    /**
     * The key's type parameter must match the builder's client type C, so a mismatched builder and
     * key fail to compile; only the name and builder are kept.
     */
    public <C extends Client> Api(String name, ClientBuilder<C, O> clientBuilder, ClientKey<C> clientKey) {

        this.packageName = name;
        this.clientBuilder = clientBuilder;
    }
}
