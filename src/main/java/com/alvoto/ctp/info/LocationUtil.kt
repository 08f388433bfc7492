/*
 * Builds a "longitude,latitude" string from the device location, or returns an empty string when
 * location permission, the location service or an enabled provider is missing. getLocationText
 * first checks permissions and picks a provider with getEnabledProvider. It then takes a cached
 * fix from getLastKnownLocation and listens for fresh fixes on a background looper thread for two
 * seconds, and any update in that window replaces the cached fix. The call blocks its calling
 * thread for the whole wait.
 */
package com.alvoto.ctp.info

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Looper
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

object LocationUtil {

    fun getLocationText(context: Context): String {
        // Before API 23 permissions are granted at install, so the check is skipped there; from
        // API 23 on, either fine or coarse permission is enough to continue.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            LogUtil.log("LocationUtil", "Can not get location,does not have required permission.")
            return ""
        }

        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
                ?: return ""

        // Preference order is network, then GPS, then passive; a null result means no listed
        // provider is enabled.
        val provider = getEnabledProvider(locationManager)
        LogUtil.log("LocationUtil", "Get the enable provider:$provider")
        if (provider.isNullOrEmpty()) {
            LogUtil.log("LocationUtil", "Can not get location causes :No provider enabled.")
            return ""
        }

        // The cached fix is the fallback: if no update arrives during the wait, this is the value
        // that gets formatted.
        var location = getLastKnownLocation(context)
        LogUtil.log("LocationUtil", "getLastKnownLocation:$location")

        val locationListener = object : LocationListener {
            override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {

            }

            override fun onProviderEnabled(provider: String) {

            }

            override fun onProviderDisabled(provider: String) {

            }

            override fun onLocationChanged(newLocation: Location) {
                // Runs on the worker thread's looper and overwrites the captured local, so the
                // latest fix received within the window wins.
                location = newLocation
            }

        }
        // Set by the worker thread once its looper exists; if that has not happened by the end of
        // the wait it stays null and quit is skipped.
        var looper: Looper? = null
        // Updates are delivered on a background looper that is stopped after the wait below
        val thread = Thread {
            Looper.prepare()
            looper = Looper.myLooper()
            // Registering on this thread ties the callbacks to its looper; minimum interval 1000
            // ms and no minimum distance.
            locationManager.requestLocationUpdates(provider, 1000, 0f, locationListener)
            Looper.loop()
        }


        thread.start()
        try {
            // Fixed two-second window during which the listener may replace the cached location.
            Thread.sleep(2000)
        } catch (e: Exception) {
            e.printStackTrace()
            Thread.interrupted()
        }

        // Updates are removed before the looper quits so no callback lands mid-shutdown; quitting
        // ends Looper.loop and lets the worker thread finish.
        locationManager.removeUpdates(locationListener)
        looper?.quit()

        if (location != null) {
            // "#.000" always gives three decimals with a point in any locale, e.g. 121.47372
            // becomes "121.474". Values below 1 lose the leading zero, e.g. 0.5 becomes ".500".
            val df = DecimalFormat("#.000", DecimalFormatSymbols(Locale.US))
            // Longitude comes first, then latitude, each formatted by the pattern above.
            return "${df.format(location?.longitude)},${df.format(location?.latitude)}"
        }
        return ""
    }

    /**
     * This helper checks no permission itself; its only caller here checks before calling it.
     */
    @SuppressLint("MissingPermission")
    private fun getLastKnownLocation(context: Context): Location? {
        var location: Location? = null
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager? ?: return null
        // Same order as getEnabledProvider: GPS, then passive, is asked only when the earlier
        // provider gave no cached fix.
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
        }
        if (location == null) {
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            }

            if (location == null) {
                if ( locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)) {
                    location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER)
                }
            }
        }
        return location
    }

    private fun getEnabledProvider(locationManager: LocationManager): String? {
        var enabledProvider: String? = null
        // getProviders(true) lists only enabled providers, so the checks below pick the first
        // enabled one by preference.
        val providers = locationManager.getProviders(true)
        if (providers != null) {
            if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                enabledProvider = LocationManager.NETWORK_PROVIDER
            } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
                enabledProvider = LocationManager.GPS_PROVIDER
            } else if (providers.contains(LocationManager.PASSIVE_PROVIDER)) {
                enabledProvider = LocationManager.PASSIVE_PROVIDER
            }
        }

        return enabledProvider
    }
}
