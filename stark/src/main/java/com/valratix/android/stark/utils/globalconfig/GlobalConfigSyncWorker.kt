/*
 * WorkManager job enqueued by scheduleSync. Each run starts another sync, which enqueues the next
 * job, and reports success whatever the sync's outcome.
 */
package com.valratix.android.stark.utils.globalconfig

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.valratix.android.stark.utils.FsLogUtil

class GlobalConfigSyncWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    override fun doWork(): Result {
        FsLogUtil.debug("GlobalConfigSyncWorker", "Start sync..")
        GlobalConfig.scheduleSync(applicationContext)
        return Result.success()
    }
}
