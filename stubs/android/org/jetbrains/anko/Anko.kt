// Stand-in for Anko (anko-commons, anko-sdk25) written for this project from its callers.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import androidx.annotation.StringRes
import org.jetbrains.anko.appcompat.v7.AppcompatAlertBuilder
import org.jetbrains.anko.internals.AnkoInternals

/**
 * A dialog being built: its buttons are added by the caller's init block, then [show] builds and shows it.
 */
interface AlertBuilder<out D : DialogInterface> {
    fun positiveButton(@StringRes buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit)
    fun positiveButton(buttonText: String, onClicked: (dialog: DialogInterface) -> Unit)
    fun negativeButton(@StringRes buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit)
    fun show(): D
}

/** Makes a builder for a dialog of type D from a context, the message and the optional title. */
typealias AlertBuilderFactory<D> = (ctx: Context, message: CharSequence, title: CharSequence?) -> AlertBuilder<D>

fun <D : DialogInterface> Context.alert(
    factory: AlertBuilderFactory<D>,
    message: String,
    title: String? = null,
    init: AlertBuilder<D>.() -> Unit
): AlertBuilder<D> = factory(this, message, title).apply(init)

fun Context.alert(
    message: CharSequence,
    title: CharSequence? = null,
    init: AlertBuilder<DialogInterface>.() -> Unit
): AlertBuilder<DialogInterface> {
    // This stub builds an AppCompat dialog, whereas Anko's version of this function builds a
    // platform android.app.AlertDialog.
    val builder: AlertBuilder<DialogInterface> = AppcompatAlertBuilder(this, message, title)
    builder.init()
    return builder
}

inline fun <reified T : Activity> Context.intentFor(vararg params: Pair<String, Any?>): Intent =
    AnkoInternals.createIntent(this, T::class.java, params)

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    startActivity(AnkoInternals.createIntent(this, T::class.java, params))

/** Write-only: sets the view's background to a drawable resource. */
var View.backgroundResource: Int
    get() = throw UnsupportedOperationException("backgroundResource has no getter")
    set(value) = setBackgroundResource(value)
