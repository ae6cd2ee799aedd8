/*
 * Serializable holder for a tab's current URL and its list of history entries.
 */
package app.browser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class SavedState implements Serializable {
    public String url;
    public List<String> history = new ArrayList<>();
}
