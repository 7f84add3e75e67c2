/*
 * Policy record whose fields default to zero or empty strings; toString shows only pageUrl.
 */
package com.jaldedex.ringtone.jfsued.entity

class PolicyInfoObjModel {
    var id: Int = 0
    var privUid = ""
    var privContent = ""
    var channelId = ""
    var channelName = ""
    var channelType = ""
    var pageUrl = ""
    var createDate = ""

    override fun toString(): String {
        return "PolicyInfoObjModel(pageUrl='$pageUrl')"
    }
}
