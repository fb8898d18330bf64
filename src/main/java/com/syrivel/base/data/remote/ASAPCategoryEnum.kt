package com.syrivel.base.data.remote

/**
 * Categories of the backend's JSON, decoded by MoshiProvider (unknown names decode to null).
 */
enum class ASAPCategoryEnum
