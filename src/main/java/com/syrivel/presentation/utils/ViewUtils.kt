/*
 * Hides the view without keeping its layout space; on a null view it does nothing.
 */
package com.syrivel.presentation.utils

import android.view.View

fun View?.setGone() {
    this?.visibility = View.GONE
}
