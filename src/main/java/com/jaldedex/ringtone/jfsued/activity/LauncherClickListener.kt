/*
 * Launches the given ActivityResultLauncher with App.defaultPickerParameter() through an unchecked
 * cast of its input type; CropActivity uses it to open the media picker.
 */
package com.jaldedex.ringtone.jfsued.activity

import android.view.View

import androidx.activity.result.ActivityResultLauncher

import com.jaldedex.ringtone.jfsued.App

class LauncherClickListener(private val launcher: ActivityResultLauncher<*>): View.OnClickListener {
    override fun onClick(v: View?) {
        @Suppress("UNCHECKED_CAST")
        (launcher as ActivityResultLauncher<Any?>).launch(App.defaultPickerParameter())
    }
}
