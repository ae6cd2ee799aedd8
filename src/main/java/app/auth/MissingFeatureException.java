/*
 * Unchecked exception that carries the missing Feature and reports it as Missing followed by the
 * feature's string form.
 */
package app.auth;

import com.google.android.gms.common.Feature;

public final class MissingFeatureException extends UnsupportedOperationException {
    public final Feature feature;

    public MissingFeatureException(Feature feature) {
        this.feature = feature;
    }

    @Override
    public final String getMessage() {
        return "Missing " + this.feature;
    }
}
