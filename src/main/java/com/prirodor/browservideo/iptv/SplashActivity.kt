package com.prirodor.browservideo.iptv

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.view.WindowManager
import com.prirodor.browservideo.iptv.utils.PrefsManager
import androidx.appcompat.app.AppCompatActivity

/**
 * Entry screen: shows the splash layout for a fixed delay, then routes to exactly one of
 * walk-through, update or main screen and finishes itself.
 */
class SplashActivity : AppCompatActivity() {



    /**
     * On Create Activity
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // to show full screen mode
        this@SplashActivity.getWindow()?.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            5894
        )

        // set view to the splash activity
        setContentView(R.layout.activity_splash)

        val prefsManager = PrefsManager(this)

        // Show splash for specific time then process the action after
        Handler().postDelayed({
            var intent: Intent

            // The first-open flag is cleared before leaving, so the walk-through is offered only
            // once even if the user skips it.
            if (prefsManager.checkFirstTimeAppOpen()) {
                // first time opens the app
                // this will starts walk through activity
                prefsManager.setFirstTimeAppOpen(false)
                intent = Intent(this@SplashActivity, WalkThroughActivity::class.java)
            } else {
                // if not check update flag is enabled
                // and compare the stored app version with the installed one
                try {
                    // then we need to get details about current app version
                    val packageInfo = this@SplashActivity.getPackageManager().getPackageInfo(this@SplashActivity.getPackageName(), 0)
                    // Update screen opens only when the update flag is on (defaults to true when
                    // unset) and the installed versionName differs from the stored app_version; an
                    // unset stored version counts as different.
                    if (prefsManager.getPrefs("have_new_updates", true) && packageInfo.versionName != prefsManager.getPrefs("app_version")) {
                        // if new updates found then starts UpdateAppActivity
                        intent = Intent(this@SplashActivity, UpdateAppActivity::class.java)
                    } else {
                        // else starts Main Activity
                        intent = Intent(this@SplashActivity, MainActivity::class.java)
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                    // If the own package cannot be looked up, fall back to the main screen rather
                    // than leaving the splash with no destination.
                    intent = Intent(this@SplashActivity, MainActivity::class.java)
                }

            }
            startActivity(intent)
            // Finishing removes the splash from the back stack so Back from the next screen does
            // not return here.
            finish()
        },3000) // wait for 3 seconds
    }
}
