/*
 * Builds one shared Moshi instance lazily, on first access. It registers an enum adapter for
 * ASAPCategoryEnum, and addLast puts the reflective Kotlin adapter factory after every other
 * adapter.
 */
package com.syrivel.base.data.remote

import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.EnumJsonAdapter
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

object MoshiProvider {
    /**
     * With the default null, an enum name that is not recognised decodes to null instead of
     * throwing, and nullSafe lets JSON null through.
     */
    private inline fun <reified T : Enum<T>> Moshi.Builder.addEnumAdapter(defaultValue: T? = null): Moshi.Builder {
        return add(
            T::class.java,
            // unknown values fall back to the default enum value
            EnumJsonAdapter.create(T::class.java).withUnknownFallback(defaultValue).nullSafe()
        )
    }

    val moshi: Moshi by lazy {
        Moshi.Builder()
            .addEnumAdapter<ASAPCategoryEnum>()
            .addLast(KotlinJsonAdapterFactory())
            .build()
    }

}
