package com.syrivel.data.remote

/**
 * Default cache expiration value.
 */
private object DefaultCacheExpiration : () -> Long by { 3600L }
