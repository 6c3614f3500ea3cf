package app.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import app.ui.FlavorStrings.getFlavorString
import com.talrerel.quadenix.android.activities.splashscreen.SplashScreenActivity
import com.talrerel.quadenix.android.casabianca.R

/**
 * Shows the download progress as the ongoing notification of a foreground service.
 */
internal class DownloadNotificationManager(context: Context) {
    var builder: NotificationCompat.Builder? = null
    var foreground = false

    /** Creates the download channel where needed and cancels existing notifications  */
    init {
        // Notification channels exist only from API 26; older versions post without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            getNotificationManager(context).createNotificationChannel(NotificationChannel(
                    NOTIFICATION_CHANNEL,
                    getFlavorString(context, R.string.download_status),
                    NotificationManager.IMPORTANCE_LOW
            ))
        // Cancels every notification of this app, not only the download one.
        getNotificationManager(context).cancelAll()
    }

    /** Leaves the foreground state if progress was shown or [remove] is set, and forgets the
     * current notification. The notification itself is removed only if progress was shown.
     *
     * @param remove Leave the foreground state even if no progress was shown
     */
    fun stopNotification(service: Service, remove: Boolean) {
        if (foreground || remove)
            stopForegroundService(service, foreground)
        foreground = false
        // Same lock as updateProgress, so a running update finishes before the builder is dropped.
        synchronized(this) {
            builder = null
        }
    }

    /** Start a new notification service in foreground.  */
    fun startForegroundNotification(service: Service, title: String) {
        val notificationIntent = Intent(service, SplashScreenActivity::class.java)
        // FLAG_IMMUTABLE exists only from API 23. Tapping the notification opens the splash
        // screen.
        val intent = PendingIntent.getActivity(
                service,
                0,
                notificationIntent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
        )

        synchronized(this) {
            builder = NotificationCompat.Builder(service, NOTIFICATION_CHANNEL)
                .setSmallIcon(R.mipmap.ic_stat_launcher)
                .setAutoCancel(false)
                .setOngoing(true)
                .setProgress(PROGRESS_MAX, 0, false)
                .setContentTitle(title)
                .setContentIntent(intent)

            // Built inside the lock, so no other thread can null builder between assignment and
            // build.
            service.startForeground(NOTIFICATION_ID, builder!!.build())
        }
    }

    fun getNotificationManager(context: Context): NotificationManager {
        return context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    private fun stopForegroundService(service: Service, remove: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            // DETACH keeps the notification shown after leaving foreground; REMOVE takes it away.
            service.stopForeground(if (remove) Service.STOP_FOREGROUND_REMOVE else Service.STOP_FOREGROUND_DETACH)
        else
            service.stopForeground(remove)
        // Only on remove; a detached notification stays until cancelled elsewhere.
        if (remove)
            getNotificationManager(service).cancel(NOTIFICATION_ID)
    }

    /**
     * Starts a foreground notification if none exists, then updates its title, text and progress.
     *
     * @param service The service shown in foreground
     * @param contentName The notification title
     * @param text The content
     * @param value The current progress
     */
    fun updateProgress(service: Service, contentName: String, text: String?, value: Int) {
        // Set before locking, so a later stopNotification removes the notification.
        foreground = true
        synchronized(this) {
            // The first update posts through startForeground. Its nested synchronized on the same
            // object is reentrant and does not block.
            if (builder == null)
                startForegroundNotification(service, contentName)
            // The title is set again so a new contentName reaches an existing notification. value
            // counts against PROGRESS_MAX: 250 fills a quarter of the bar.
            builder!!.setContentTitle(contentName)
                    .setProgress(PROGRESS_MAX, value, false)
                    .setContentText(text)
                    .setAutoCancel(false)
                    .setOngoing(true)

            val notificationManager = getNotificationManager(service)

            // Same id as the foreground notification, so this replaces it rather than adding a
            // second one.
            notificationManager.notify(NOTIFICATION_ID, builder!!.build())
        }
    }

    /**
     * Starts a foreground notification if none exists, and shows it with the title and a progress
     * bar without value.
     */
    fun showIndeterminate(service: Service, contentName: String) {
        synchronized(this) {
            if (builder == null)
                startForegroundNotification(service, contentName)
            builder!!.setContentTitle(contentName)
                    .setProgress(PROGRESS_MAX, 0, true)
            getNotificationManager(service).notify(NOTIFICATION_ID, builder!!.build())
        }
    }

    /**
     * Leaves the foreground state when the notification is no longer [foreground]; the
     * notification stays unless [remove] is set.
     */
    fun refreshForeground(service: Service, remove: Boolean) {
        if (!foreground)
            stopForegroundService(service, remove)
    }

    companion object {

        private const val NOTIFICATION_CHANNEL = "talrerel_download_channel"
        private const val NOTIFICATION_ID = 1
        /** Percentage of completion in base 1,000  */
        private const val PROGRESS_MAX = 1_000
    }
}
