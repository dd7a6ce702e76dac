/*
 * Sends a data-deletion request for an install token and updates the settings screen from the
 * outcome. The request runs on the caller's dispatcher, while every UI change is switched to
 * Dispatchers.Main. Success turns crash reporting off and saves a flag that the settings screen
 * reads. Failure or any exception re-enables the delete button so the user can retry.
 */
package moe.shizuku.redirectstorage

import android.widget.Toast
import androidx.preference.Preference
import androidx.preference.SwitchPreference
import com.microsoft.appcenter.AppCenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CrashReportToggleCoroutine(private val token: String,
                                 private val deleteData: Preference,
                                 private val crashReport: SwitchPreference) {

    suspend fun run() {
        try {
            val resp = AppContext.getApplication().api.fetchLatest(token)
            // Both checks matter: a 2xx reply other than 200, such as 204, is still treated as a
            // network error.
            if (!resp.isSuccessful || resp.raw().code != 200) {
                withContext(Dispatchers.Main) {
                    Toast.makeText(
                            AppContext.getApplication(), "Network error", Toast.LENGTH_SHORT
                    ).show()
                    deleteData.isEnabled = true
                }
                return
            }
            withContext(Dispatchers.Main) {
                Toast.makeText(AppContext.getApplication(), resp.body()?.message ?: "", Toast.LENGTH_SHORT).show()
                deleteData.isEnabled = false
                crashReport.isEnabled = false
                crashReport.isChecked = false
                AppCenter.setEnabled(false)
            }
            // With this flag set, the settings screen never asks App Center for an install id
            // again, so both preferences stay disabled.
            DeviceIdProvider.getPrefs().edit().putBoolean("appcenter_permanent_disabled", true).apply()
        } catch (e: Exception) {
            ErrorReporter.report(e)
            withContext(Dispatchers.Main) {
                Toast.makeText(
                        AppContext.getApplication(), "Network error", Toast.LENGTH_SHORT
                ).show()
                deleteData.isEnabled = true
            }
        }
    }
}
