/*
 * Holds six non-null text fields of a contact, with data-class equality, hashing and copy.
 */
package com.syrivel.android.qrcode.model

data class Contact(
    val email: String,
    val name: String,
    val phone: String,
    val company: String,
    val title: String,
    val address: String
)
