package com.jaldedex.ringtone.jfsued.entity

/** The backend's answer to api/queryConfigByKey: closeAd 1 turns ads off, vacation is the ad mode. */
class AdConfigModel {
    var code = 0
    var closeAd = 0
    var vacation = 0
    var obj: Map<String, String>? = null

    override fun toString(): String {
        return "AdConfigModel(code=$code, closeAd=$closeAd, vacation=$vacation, obj=$obj)"
    }
}
