/*
 * Wraps a non-cancelable AlertDialog built from the progress_dialog layout with a transparent
 * window; the dialog is created in init, so show and dismiss work right after construction.
 */
package com.prirodor.browservideo.iptv.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import androidx.appcompat.app.AlertDialog
import com.prirodor.browservideo.iptv.R

class ProgressDialog(var context: Context) {
    lateinit var mDialog: AlertDialog

    private fun createDialog() {
        val builder = AlertDialog.Builder(context)
        builder.setView(R.layout.progress_dialog)
        // The back button and outside taps cannot close it; only dismiss does.
        builder.setCancelable(false)
        this.mDialog = builder.create()
        mDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun dismiss() {
        this.mDialog.dismiss()
    }

    fun show() {
        this.mDialog.show()
    }

    init {
        this.createDialog()
    }
}
