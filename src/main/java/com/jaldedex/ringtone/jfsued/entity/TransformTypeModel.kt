/*
 * Pairs a type name with an optional command string that stays null until set.
 */
package com.jaldedex.ringtone.jfsued.entity

class TransformTypeModel(val type: String) {
    var cmd: String? = null
}
