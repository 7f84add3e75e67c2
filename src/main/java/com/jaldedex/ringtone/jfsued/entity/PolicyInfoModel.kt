/*
 * Response wrapper with a status code, a message and a nested policy object.
 */
package com.jaldedex.ringtone.jfsued.entity

class PolicyInfoModel {
    var code = 0
    var msg = ""
    var obj = PolicyInfoObjModel()
    override fun toString(): String {
        return "PolicyInfoModel(code=$code, msg='$msg', obj=$obj)"
    }

}
