package com.syrivel.infrastructure.android.utils;

public class ClassLoaderUtils {

	/**
	 * @param klazz
	 * @return classLoader which can be used to instantiate klazz type instance.
	 */
	public static ClassLoader classLoaderFor(@SuppressWarnings("rawtypes") Class klazz){
		// getClassLoader returns null for classes loaded by the bootstrap loader, hence the
		// fallback.
		ClassLoader classLoader = klazz.getClassLoader();
		if(classLoader == null){
			// Fall back to the current thread's context class loader
			classLoader = Thread.currentThread().getContextClassLoader();
		}
		return classLoader;
	}
}
