/*
 * Hosts the app's main screen: a navigation drawer, one fragment container whose content is
 * swapped by tag, and an area for a banner ad. onCreate starts two asynchronous Retrofit requests.
 * One fetches ad ids, stores the changed ones through PrefsManager and then builds an AdsManager
 * that loads a banner into adContainer. The other compares the installed version name with a
 * remote one and stores update details in prefs. Drawer selections are passed to
 * onOptionsItemSelected, so the drawer and the action bar share one dispatch. adsManager stays
 * null until the ad response arrives, so every lifecycle hook checks it before pausing, resuming
 * or destroying ads.
 */
package com.prirodor.browservideo.iptv

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.exoplayer2.util.Util
import com.google.android.material.navigation.NavigationView
import com.prirodor.browservideo.iptv.fragment.AboutFragment
import com.prirodor.browservideo.iptv.fragment.FavoriteMoviesFragment
import com.prirodor.browservideo.iptv.fragment.HomeFragment
import com.prirodor.browservideo.iptv.model.Ads
import com.prirodor.browservideo.iptv.model.AppUpdates
import com.prirodor.browservideo.iptv.utils.AdsManager
import com.prirodor.browservideo.iptv.utils.ApiClient
import com.prirodor.browservideo.iptv.utils.ApiInterface
import com.prirodor.browservideo.iptv.utils.PrefsManager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MainActivity : AppCompatActivity() {
    private var drawerLayout: DrawerLayout? = null
    private var navigationView: NavigationView? = null
    private var drawerToggle: ActionBarDrawerToggle? = null
    private var adContainer: LinearLayout? = null
    /**
     * Null until loadAdIds gets a successful response with a body.
     */
    private var adsManager: AdsManager? = null

    /**
     * The request is enqueued, so its callback runs after onCreate has returned. Failed calls and
     * unsuccessful responses store nothing.
     */
    private fun checkAppUpdates() {
        val retrofit = ApiClient().appUpdates!!
        val request = retrofit.create(ApiInterface::class.java)
        request.getAppUpdates().enqueue(object : Callback<AppUpdates?> {
            override fun onResponse(call: Call<AppUpdates?>, response: Response<AppUpdates?>) {
                if (response.isSuccessful) {
                    val updates = response.body()
                     try {
                        // Looks up this app's own package to read the installed version name; the
                        // lookup failing leaves prefs untouched.
                        val packageInfo = packageManager.getPackageInfo(packageName, 0)
                        // A null body gives a null appVersion, which differs from any non-null
                        // version name, so the fallbacks after ?: are stored. When the versions
                        // match, nothing is written and earlier update values stay as they were.
                        if (packageInfo.versionName != updates?.appVersion) {
                            val prefsManager = PrefsManager(this@MainActivity)
                            prefsManager.savePrefs("app_name", updates?.appName ?: "")
                            prefsManager.savePrefs("app_version", updates?.appVersion ?: "")
                            prefsManager.savePrefs("new_updates", updates?.newUpdates ?: "")
                            prefsManager.savePrefs("app_link", updates?.appUrl ?: "")
                            // haveNewUpdates() is called only on a non-null body; otherwise false
                            // is stored.
                            prefsManager.savePrefs("have_new_updates", updates?.haveNewUpdates() ?: false)

                        }
                    } catch (pe: PackageManager.NameNotFoundException) {
                    }
                }
            }

            override fun onFailure(call: Call<AppUpdates?>, t: Throwable) {
            }
        })
    }

    /**
     * Saves provider ad ids that differ from the stored ones in a single savePrefs(map) call. It
     * then creates an AdsManager and loads a banner for the provider named by displayAds. Both
     * steps happen inside the callback, after onCreate has set adContainer.
     */
    private fun loadAdIds() {
        val retrofit = ApiClient().adIds!!
        val request = retrofit.create(ApiInterface::class.java)
        request.getAdsIds().enqueue(object : Callback<Ads> {
                override fun onResponse(call: Call<Ads>?, response: Response<Ads>) {
                        if (response.isSuccessful) {
                                if (response.body() != null) {
                                    val prefsManager = PrefsManager(this@MainActivity)
                                    // Only ids that differ from the stored ones are saved
                                    val changedIds: MutableMap<String,String> = mutableMapOf()
                                    // Each provider block compares the response values with what
                                    // prefs currently hold.
                                    val adMobModel: Ads.AdsIds = response.body()!!.adMob
                                    // For example, stored "abc" with response "abc" is skipped,
                                    // and response "abd" puts the key into changedIds.
                                    if(!prefsManager.getPrefs("admob_app_id").equals(adMobModel.appId)) {
                                        changedIds["admob_app_id"] = adMobModel.appId
                                    }
                                    if(!prefsManager.getPrefs("admob_banner_id").equals(adMobModel.bannerId)) {
                                        changedIds["admob_banner_id"] = adMobModel.bannerId
                                    }
                                    if(!prefsManager.getPrefs("admob_interstitial_id").equals(adMobModel.interstitialId)) {
                                        changedIds["admob_interstitial_id"] = adMobModel.interstitialId
                                    }
                                    val facebookAdsModel: Ads.AdsIds = response.body()!!.facebook
                                    if(!prefsManager.getPrefs("fb_banner_id").equals(facebookAdsModel.bannerId)) {
                                        changedIds["fb_banner_id"] = facebookAdsModel.bannerId
                                    }
                                    if(!prefsManager.getPrefs("fb_interstitial_id").equals(facebookAdsModel.interstitialId)) {
                                        changedIds["fb_interstitial_id"] = facebookAdsModel.interstitialId
                                    }
                                    if(!prefsManager.getPrefs("fb_native_banner_id").equals(facebookAdsModel.nativeBannerId)) {
                                        changedIds["fb_native_banner_id"] = facebookAdsModel.nativeBannerId
                                    }
                                    val adColonyAdsModel: Ads.AdsIds = response.body()!!.adColony
                                    if(!prefsManager.getPrefs("adcolony_app_id").equals(adColonyAdsModel.appId)) {
                                        changedIds["adcolony_app_id"] = adColonyAdsModel.appId
                                    }
                                    if(!prefsManager.getPrefs("adcolony_banner_id").equals(adColonyAdsModel.bannerId)) {
                                        changedIds["adcolony_banner_id"] = adColonyAdsModel.bannerId
                                    }
                                    if(!prefsManager.getPrefs("adcolony_interstitial_id").equals(adColonyAdsModel.interstitialId)) {
                                        changedIds["adcolony_interstitial_id"] = adColonyAdsModel.interstitialId
                                    }
                                    val ironSrcAdsModel: Ads.AdsIds = response.body()!!.ironSrc
                                    if(!prefsManager.getPrefs("ironsrc_app_id").equals(ironSrcAdsModel.appId)) {
                                        changedIds["ironsrc_app_id"] = ironSrcAdsModel.appId
                                    }
                                    // Added on every response, whether or not it changed, so
                                    // display_ads is always rewritten.
                                    changedIds["display_ads"] = response.body()!!.displayAds
                                    if (changedIds.isNotEmpty()) {
                                        prefsManager.savePrefs(changedIds)
                                    }

                                        // A screen destroyed meanwhile gets no ads, which it could not release.
                                        if (isDestroyed) return
                                        // Made only after a successful response with a body;
                                        // onDestroy later calls destroyAds on it.
                                        adsManager = AdsManager(this@MainActivity)
                                        // Matching ignores case, so a value such as "admob" still
                                        // picks this branch. A value that matches no branch loads
                                        // no banner, but the AdsManager already exists.
                                        if(response.body()!!.displayAds.equals("ADMOB",true)) {
                                                if (adsManager != null) {
                                                    // The banner id comes from the response just
                                                    // received, not from prefs.
                                                    adsManager!!.loadGoogleBannerAd(adContainer!!, adMobModel.bannerId)
                                                }

                                        } else if(response.body()!!.displayAds.equals("FACEBOOK",true)) {
                                               if (adsManager != null)
                                                   adsManager!!.loadFacebookBannerAd(adContainer!!, facebookAdsModel.bannerId)
                                        } else if(response.body()!!.displayAds.equals("ADCOLONY",true)) {
                                                if (adsManager != null)
                                                   adsManager!!.loadAdColonyBannerAd(adContainer!!, adColonyAdsModel.bannerId)

                                        } else if(response.body()!!.displayAds.equals("IRONSRC",true)) {
                                                if (adsManager != null)
                                                  // This provider takes no banner id, only the
                                                  // container.
                                                  adsManager!!.loadAdIronSrcBannerAd(adContainer!!)
                                       }

                                    }
                            }
                    }

                // A failed request shows no banner, and adsManager stays null.
                override fun onFailure(call: Call<Ads>?, t: Throwable?) {}
            })
    }




    /**
     * Does nothing when a fragment tagged ABOUT_FRAGMENT is already attached, so selecting the
     * same item twice does not rebuild it. replace removes whatever fragmentContainer held, so the
     * old fragment's tag stops matching. The commit is asynchronous.
     */
    private fun showAboutFragment() {
        val aFragment = supportFragmentManager.findFragmentByTag("ABOUT_FRAGMENT")
        if (aFragment == null) {

            val aboutFragment = AboutFragment()
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.fragmentContainer, aboutFragment, "ABOUT_FRAGMENT")
                .commit()
        }
    }

    /**
     * Same tag-guarded replace as showAboutFragment, for the favorites screen.
     */
    private fun showFavoriteFragment() {
        val fFragment = supportFragmentManager.findFragmentByTag("FAVORITE_FRAGMENT")
        if (fFragment == null) {

            val favoriteFragment = FavoriteMoviesFragment()
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.fragmentContainer, favoriteFragment, "FAVORITE_FRAGMENT")
                .commit()
        }
    }

    /**
     * Same tag-guarded replace. Switching back from another screen creates a new HomeFragment,
     * because replace removed the old one.
     */
    private fun showHomeFragment() {
        val hFragment = supportFragmentManager.findFragmentByTag("HOME_FRAGMENT")
        if (hFragment == null) {
                val homeFragment = HomeFragment()
                supportFragmentManager
                        .beginTransaction()
                        .replace(R.id.fragmentContainer, homeFragment, "HOME_FRAGMENT")
                        .commit()
            }
    }

    private fun openPrivacyPolicy() {
        try {
            val uri: Uri =  Uri.parse("https://sites.google.com/view/watched-trailer-browser/home")

            val link = Intent(Intent.ACTION_VIEW, uri)

            // Opens the page in its own document task, kept out of this task's history.
            link.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)

            startActivity(link)

        } catch (e: ActivityNotFoundException) {
            // Shows the exception message when no app can handle the link.
            Toast.makeText(this@MainActivity, "Error " + e.message, Toast.LENGTH_SHORT).show()
        }
    }

    private fun openRateApp() {
        // The store link is built from this app's package name at runtime.
        val uri = Uri.parse("market://details?id=$packageName")
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        // Same task flags as the privacy link, so the store page does not stack onto this task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
        try {
            startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            // No store app installed, fall back to the web page
            startActivity(Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=$packageName")))
        }
    }

    /**
     * Views are looked up before loadAdIds is called, because its callback dereferences
     * adContainer. If the restored fragment manager already holds a HOME_FRAGMENT,
     * showHomeFragment adds nothing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        drawerLayout = findViewById(R.id.drawerLayout)
        navigationView = findViewById(R.id.nav_view)
        adContainer = findViewById(R.id.adContainer)

        loadAdIds()
        showHomeFragment()
        checkAppUpdates()
        // drawerToggle must exist before onOptionsItemSelected runs, since it is dereferenced
        // there with !!. syncState makes the toolbar icon match the drawer's current open or
        // closed state.
        drawerToggle = ActionBarDrawerToggle(this, drawerLayout, R.string.open, R.string.close)
        drawerLayout?.addDrawerListener(drawerToggle!!)
        drawerToggle?.syncState()

        navigationView?.setNavigationItemSelectedListener(object : NavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
                    // Marks the item checked, dispatches it through onOptionsItemSelected as a
                    // toolbar click would be, then closes the drawer.
                    menuItem.isChecked = true
                this@MainActivity.onOptionsItemSelected(menuItem)
                    drawerLayout?.closeDrawers()
                    return true
                }
        })
    }

    /**
     * Ads are released before the activity is torn down. Nothing happens if no ad response ever
     * arrived.
     */
    override fun onDestroy() {
        if(adsManager != null) {
            adsManager!!.destroyAds()
        }
        super.onDestroy()
    }

    /**
     * The toggle gets first chance and claims the home button to open or close the drawer. Other
     * ids fall through to the when.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (drawerToggle!!.onOptionsItemSelected(item)) {
            true
        } else when (item.itemId) {
            R.id.action_home -> {
                showHomeFragment()
                true
            }
            R.id.action_favorite -> {
                showFavoriteFragment()
                true
            }
            R.id.action_privacyPolicy -> {
                openPrivacyPolicy()
                true
            }
            R.id.action_rateApp -> {
                openRateApp()
                true
            }
            R.id.action_aboutUs -> {
                showAboutFragment()
                true
            }
            R.id.action_exit -> {
                // Finishes only this activity.
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        // Below API level 24 (N), ads pause as soon as the activity is paused. From N onward, only
        // onStop pauses them, so a paused but still visible activity keeps its ads running.
        if (Util.SDK_INT < Build.VERSION_CODES.N) {
            if (adsManager != null)
                adsManager!!.pauseAds()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

           // Runs on every API level and undoes the pause made by onPause or onStop.
           if (adsManager != null)
               adsManager!!.resumeAds()
        }

    override fun onStop() {
        
            // Pauses ads whenever the activity stops being visible, on every API level.
            if (adsManager != null)
            adsManager!!.pauseAds()

        super.onStop()
    }

}
