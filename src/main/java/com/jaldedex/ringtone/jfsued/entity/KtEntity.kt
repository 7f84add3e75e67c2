/*
 * Adds a helper that launches a suspending block on the IO dispatcher.
 */
package com.jaldedex.ringtone.jfsued.entity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

fun CoroutineScope.launchIO(block: suspend () -> Unit): Job {
    return launch(Dispatchers.IO) { block() }
}
