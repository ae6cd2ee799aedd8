package app.common;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class HostUtils {

    public static final class HostParser {
        public final String getTopLevelDomain(String url) {
            String host;
            if (url == null || url.length() == 0) {
                host = "";
            } else {
                // Strip scheme, path and port to get the host
                int schemeEnd = StringsKt.indexOf(url, "//", 0, false);
                int hostStart = schemeEnd != -1 ? schemeEnd + 2 : 0;
                int pathStart = StringsKt.indexOf(url, '/', hostStart, false);
                if (pathStart < 0) pathStart = url.length();
                int portStart = StringsKt.indexOf(url, ':', hostStart, false);
                host = url.substring(hostStart, 1 <= portStart && portStart < pathStart ? portStart : pathStart);
                Intrinsics.checkNotNullExpressionValue(host, "substring(...)");
            }
            // Advance to the label after the last dot
            int dotIndex = StringsKt.indexOf(host, '.', 0, false);
            int lastIndex = StringsKt.getLastIndex(host);
            int tldStart = 0;
            // Each dot that is not the final character moves the start just past it. A trailing
            // dot ends the loop, so "example.com." yields "com.", and a host with no dot is
            // returned whole.
            while (dotIndex >= 0 && dotIndex < lastIndex) {
                tldStart = dotIndex + 1;
                dotIndex = StringsKt.indexOf(host, '.', tldStart, false);
            }

            return tldStart > 0 ? host.substring(tldStart) : host;
        }
    }
    public static final HostParser INSTANCE = new HostParser();
}
