/*
 * Shows update details that PrefsManager has stored: the app name and stored version, plus
 * "new_updates" rendered as HTML. The download button reads "app_link" when it is clicked, turns
 * it into a URI and opens it with an ACTION_VIEW intent. A close menu item ends the activity.
 */
package com.prirodor.browservideo.iptv

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.prirodor.browservideo.iptv.utils.PrefsManager

class UpdateAppActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_app)
        if (getSupportActionBar() != null)
            getSupportActionBar()?.setTitle("App Updates Found")

        val appName = findViewById(R.id.appDetails) as TextView
        val updatesDetails = findViewById(R.id.newUpdates) as TextView
        val btnDownload = findViewById(R.id.btnDownload) as TextView


        //Initializing the PrefsManager
        val prefsManager = PrefsManager(this@UpdateAppActivity)


        appName.text = prefsManager.getPrefs("app_name") + " \n Version : " + prefsManager.getPrefs("app_version")

        //Version checking
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FROM_HTML_MODE_COMPACT needs API 24 (N), so older devices use the single-argument
            // overload instead.
            updatesDetails.text = Html.fromHtml(prefsManager.getPrefs("new_updates"), Html.FROM_HTML_MODE_COMPACT)
        } else {
            updatesDetails.text = Html.fromHtml(prefsManager.getPrefs("new_updates"))
        }

        btnDownload.setOnClickListener {
            val uri: Uri

            //If the link is google play, it will open play store
            if(prefsManager.getPrefs("app_link")!!.startsWith("http://play.google.com")){
                uri = Uri.parse("market://details?id=" + this@UpdateAppActivity.getPackageName());
            } else {
                uri = Uri.parse(prefsManager.getPrefs("app_link"));
            }

            //Create new intent
            val intent = Intent(Intent.ACTION_VIEW, uri)

            //Setting Intent Flags
            intent.addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY or
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK or
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT)

            // If no activity accepts the flagged intent, it is retried as a plain ACTION_VIEW
            // intent with the same URI and no flags.
            try {
                //Open the intent
                startActivity(intent)
            } catch (anf: ActivityNotFoundException) {
                // open the url normally
                startActivity(Intent(Intent.ACTION_VIEW, uri))
            }
        }
    }

    //Create the close_menu
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.close_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the close item finishes the activity, and every item is still passed on to the
        // superclass.
        if (item.itemId == R.id.action_close) {//When the close button clicks.
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

}
