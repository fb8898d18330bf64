/*
 * Pairs an edition code with its branch and derives its storage path and dash-joined name.
 */
package com.syrivel.android.core.container

import java.io.Serializable

class ContainerEdition (
	val editionCode: String,
	val branch: String
	) : Serializable {

	fun getPath(): String {
		return ContainerPackageManager.concatFileName(editionCode, branch)
	}

	val fullName: String
		get() = editionCode + "-" + branch.replace("/", "-")
}
