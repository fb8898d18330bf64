/*
 * Wraps a non-cancelable AlertDialog that asks whether to add a named contact. The button setters
 * return the same builder for chaining and must be called before show.
 */
package com.syrivel.android.qrcode.addcontact

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import com.syrivel.data.local.ResourceUtils

class AddContactPopupBuilder(val context: Context ) {
    private val builder by lazy {
        AlertDialog
            .Builder(context)
            .setCancelable(false)
    }

    /**
     * Title and message are fetched as localized strings on each call, with name inserted into the
     * message through String.format.
     */
    fun show(name: String) {
        builder
            .setTitle(ResourceUtils.getLocalizedString("qr_code_add_contact_popup_title"))
            .setMessage(
            String.format(ResourceUtils.getLocalizedString("qr_code_add_contact_popup_content"), name)
        )
            .show();
    }

    fun setPositiveButton(listener: DialogInterface.OnClickListener) : AddContactPopupBuilder {
        builder.setPositiveButton(context.getString(android.R.string.ok), listener)
        return this
    }

    fun setCancelButton(listener: DialogInterface.OnClickListener) : AddContactPopupBuilder {
        // Placed as the neutral button, not the negative one.
        builder.setNeutralButton(context.getString(android.R.string.cancel), listener)
        return this
    }
}
