/*
 * Holds nullable lead contact fields and renders them as one semicolon-separated CSV line.
 */
package com.syrivel.data.local.model

data class Lead(
    val firstName: String?,
    val lastName: String?,
    val email: String?,
    val company: String?,
    val country: String?
)

fun Lead.toCSV(): String {
    /**
     * A null field becomes an empty column.
     */
    return listOf(
        firstName.orEmpty(),
        lastName.orEmpty(),
        email.orEmpty(),
        company.orEmpty(),
        country.orEmpty()
    ).joinToString (";")
}
