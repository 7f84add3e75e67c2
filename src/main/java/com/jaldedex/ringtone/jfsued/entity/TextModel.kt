/*
 * Parses an error reply into nested models with Gson, whose upper-camel naming maps response,
 * error and message to the capitalised JSON keys. Keys with no matching field, such as the code,
 * are ignored.
 */
package com.jaldedex.ringtone.jfsued.entity

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException

/** The recognizer's error answer: {"Response":{"Error":{"Code":..,"Message":..},"RequestId":..}}. */
class TextModel {
    /**
     * Missing keys keep these defaults, because the models are built through their no-arg
     * constructors.
     */
    var response = ResponseModel()

    class ResponseModel {
        var error = ErrorModel()
    }

    class ErrorModel {
        var message = ""
    }

    companion object {
        /** Returns null when json is null or does not parse. */
        @JvmStatic
        fun getGsonModel(json: String?): TextModel? {
            return try {
                GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create()
                    .fromJson(json, TextModel::class.java)
            } catch (e: JsonParseException) {
                null
            }
        }
    }
}
