/*
 * Maps the channel name from the string resource R.string.channel to a numeric channel id.
 */
package com.jaldedex.ringtone.jfsued.entity

import com.jaldedex.ringtone.jfsued.App
import phygros.hodjfvnf.com.jfsued.www.R

object ChannelIdConfig {
    private val values = hashMapOf(
            "huawei" to 8,
            "vivo" to 9,
            "xiaomi" to 11,
            "oppo" to 12,
            "tecent" to 13,
            "wandoujia" to 14,
            "three" to 15,
            "baidu" to 16,
            "meizu" to 17
    )

    /**
     * Reads the resource through the App instance on each call; a name missing from the map gives
     * null.
     */
    @JvmStatic
    fun getValue() = values[App.getInstance().getString(R.string.channel)]

}
