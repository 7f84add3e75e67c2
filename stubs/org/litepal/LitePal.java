// Stand-in for LitePal (org.litepal:core, not served by Maven Central): initialize keeps the
// application context, as LitePal does before any database use.
package org.litepal;

import android.content.Context;

public class LitePal {
    private static Context context;

    public static void initialize(Context context) {
        LitePal.context = context;
    }
}
