/*
 * Each run adds 10 to AdManager.loadingProgress and shows it as a fraction of AppConfig.timeout
 * (with timeout 5000, a count of 2500 gives 500 of 1000, labeled 50%). It then reposts itself 10
 * ms later until the timeout is reached.
 */
package unnamed

import android.widget.ProgressBar
import android.widget.TextView

class ProgressRunnable(
    private val progressBar: ProgressBar,
    private val textView: TextView
) : Runnable {
    override fun run() {
        if (AdManager.loadingProgress < AppConfig.timeout) {
            AdManager.loadingProgress += 10
            val progress = (AdManager.loadingProgress.toFloat() / AppConfig.timeout * 1000).toInt()
            progressBar.progress = progress
            val text = (progress / 10).toString() + "%"
            textView.text = text
            AdManager.handler?.postDelayed(this, 10)
        }
    }
}
