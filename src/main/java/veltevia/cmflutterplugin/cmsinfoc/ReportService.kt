/*
 * Handles each queued intent by flushing the InfocClient singleton, but only while
 * InfocClient.isEnabled() is true; the intent's contents are ignored.
 */
package veltevia.cmflutterplugin.cmsinfoc

import android.app.IntentService
import android.content.Intent
import veltevia.cmflutterplugin.kinfoc.InfocClient

class ReportService : IntentService("ReportService") {

    override fun onHandleIntent(intent: Intent?) {
        if (InfocClient.isEnabled()) {
            InfocClient.getInstance().flush()
        }
    }

}
