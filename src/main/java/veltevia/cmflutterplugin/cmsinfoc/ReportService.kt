package veltevia.cmflutterplugin.cmsinfoc

import android.app.IntentService
import android.content.Intent
import veltevia.cmflutterplugin.kinfoc.KInfocClient

class ReportService : IntentService("ReportService") {

    /**
     * Flushes only when KInfocClient reports initialized; the intent's contents are not read.
     */
    override fun onHandleIntent(intent: Intent?) {
        if (KInfocClient.isInitialized()) {
            KInfocClient.getInstance().flush()
        }
    }

}
