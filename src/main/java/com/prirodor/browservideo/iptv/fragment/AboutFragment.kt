/*
 * Shows the app version and a privacy policy link on the About screen. onViewCreated reads
 * versionName from the package manager, falling back to a fixed text if the package lookup fails.
 * It also wires the link's click to openPrivacyPolicy, which opens the policy page in an external
 * viewer and shows a toast if no app can handle it.
 */
package com.prirodor.browservideo.iptv.fragment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.prirodor.browservideo.iptv.R

class AboutFragment : Fragment() {

    /**
     * Private method to open the app privacy policy.
     */
    private fun openPrivacyPolicy() {
        try {
            val uri: Uri = Uri.parse("https://policy.example/home")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // The viewer opens as a separate document task and stays out of the back history, so
            // returning does not leave it on the stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, "Error ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val root = inflater.inflate(R.layout.fragment_about, container, false)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val privacyPolicyUrl = view.findViewById<TextView>(R.id.privacyPolicyUrl);
        val appVersion = view.findViewById<TextView>(R.id.appVersion);

        var versionVal: String
        try {
            val pInfo: PackageInfo = this.requireContext().packageManager.getPackageInfo(this.requireContext().packageName, 0)
            versionVal = "Version ${pInfo.versionName}"
        } catch (e: PackageManager.NameNotFoundException) {
            versionVal = "Version 0.0"
        }

        appVersion.text = versionVal

        // The anchor only styles the text as a link, since no movement method is set; the click
        // listener below does the navigation.
        privacyPolicyUrl.text = Html.fromHtml("<a href=\"\">Privacy Policy</a>")
        privacyPolicyUrl.setOnClickListener{
            openPrivacyPolicy()
        }
    }
}
