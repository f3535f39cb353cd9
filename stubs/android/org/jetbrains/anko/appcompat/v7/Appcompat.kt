// Stand-in for Anko's anko-appcompat-v7-commons written for this project from its callers.
package org.jetbrains.anko.appcompat.v7

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.AlertBuilderFactory

/** Builds AppCompat alert dialogs. */
val Appcompat: AlertBuilderFactory<AlertDialog> = ::AppcompatAlertBuilder

/**
 * An AppCompat [AlertDialog] with the given message, the title if one is given, and the buttons added.
 */
internal class AppcompatAlertBuilder(ctx: Context, message: CharSequence, title: CharSequence?) :
    AlertBuilder<AlertDialog> {

    private val builder = AlertDialog.Builder(ctx).setMessage(message).setTitle(title)

    override fun positiveButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setPositiveButton(buttonTextResource) { dialog, _ -> onClicked(dialog) }
    }

    override fun positiveButton(buttonText: String, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setPositiveButton(buttonText) { dialog, _ -> onClicked(dialog) }
    }

    override fun negativeButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setNegativeButton(buttonTextResource) { dialog, _ -> onClicked(dialog) }
    }

    override fun show(): AlertDialog = builder.show()
}
