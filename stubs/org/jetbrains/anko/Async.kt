// Stand-in for anko-commons' doAsync (org.jetbrains.anko: no registry serves it): runs the task on a
// background thread and returns its Future. Only what ContainerCore calls.
package org.jetbrains.anko

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

private val backgroundExecutor: ExecutorService = Executors.newCachedThreadPool()

@Suppress("unused")
fun <T> T.doAsync(task: () -> Unit): Future<Unit> = backgroundExecutor.submit<Unit> { task() }
