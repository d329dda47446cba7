package com.zennotec.networkinfo.wifiinfo.classes

import android.content.Context
import android.text.format.Formatter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The ranges the data usage screens query, worked out from the clock at each read, and small
 * helpers for app uids, byte sizes and dates.
 */
object Interval {

    //...From midnight today until now...
    val today: TimeInterval
        get() = TimeInterval(dayStart(0), System.currentTimeMillis())

    //...From midnight six days ago until now...
    val last7day: TimeInterval
        get() = TimeInterval(dayStart(6), System.currentTimeMillis())

    //...The seven weeks of last7weekarray as one range...
    val last7week: TimeInterval
        get() = TimeInterval(dayStart(48), System.currentTimeMillis())

    //...From the first day of the month three months back until now...
    val last4month: TimeInterval
        get() = TimeInterval(monthStart(3), System.currentTimeMillis())

    /**
     * One range per day, oldest first; the last one is today until now.
     */
    val last7dayarray: List<TimeInterval>
        get() = chain((6 downTo 0).map { dayStart(it) })

    /**
     * Seven ranges of seven days, oldest first; the last one is last7day.
     */
    val last7weekarray: List<TimeInterval>
        get() = chain((6 downTo 0).map { dayStart(it * 7 + 6) })

    /**
     * One range per calendar month, oldest first; the last one is this month until now.
     */
    val last4montharray: List<TimeInterval>
        get() = chain((3 downTo 0).map { monthStart(it) })

    fun getPackageUid(context: Context, packageName: String): Int {
        return context.packageManager.getApplicationInfo(packageName, 0).uid
    }

    //...Readable byte size such as "1.50 GB"...
    fun getSize(context: Context, size: Long): String {
        return Formatter.formatFileSize(context, size)
    }

    fun getDate(milliSeconds: Long, pattern: String): String {
        return SimpleDateFormat(pattern, Locale.getDefault()).format(Date(milliSeconds))
    }

    //...Each range runs to the next start, the last one to now...
    private fun chain(starts: List<Long>): List<TimeInterval> {
        val now = System.currentTimeMillis()
        return starts.mapIndexed { i, start -> TimeInterval(start, if (i + 1 < starts.size) starts[i + 1] else now) }
    }

    private fun dayStart(daysBack: Int): Long {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        calendar.add(Calendar.DAY_OF_YEAR, -daysBack)
        return calendar.timeInMillis
    }

    private fun monthStart(monthsBack: Int): Long {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = dayStart(0)
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        calendar.add(Calendar.MONTH, -monthsBack)
        return calendar.timeInMillis
    }
}
