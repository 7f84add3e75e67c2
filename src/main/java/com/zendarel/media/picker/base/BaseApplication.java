/*
 * An Application subclass that adds nothing to android.app.Application.
 */
package com.zendarel.media.picker.base;

import android.app.Application;

public class BaseApplication extends Application {
}
