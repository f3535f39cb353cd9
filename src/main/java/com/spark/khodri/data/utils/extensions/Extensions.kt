package com.spark.khodri.data.utils.extensions

import android.content.Context
import android.text.Spanned
import android.view.View
import android.widget.TextView

import androidx.annotation.FontRes
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar
import com.spark.bluenile.data.utils.extensions.isEmailValid
import com.spark.bluenile.data.utils.extensions.linearLayoutManager

/**
 * Delegates to isEmailValid, so both names accept and reject exactly the same strings.
 */
fun String.isValidEmail() = isEmailValid()

/**
 * Joins this and other with separator between, e.g. "120" and "KWD" with " " give "120 KWD".
 */
fun String.concatenate(other: String?, separator: String) = this + separator + other

fun RecyclerView.gridLayoutManger(context: Context, spanCount: Int) {
    // Replaces any layout manager already set on this list.
    layoutManager = GridLayoutManager(context, spanCount)
}

/**
 * The RecyclerView's own context is used; the context argument is kept for the callers' form.
 */
fun RecyclerView.linearHorizontalLayoutManger(context: Context) =
    linearLayoutManager(RecyclerView.HORIZONTAL)

/**
 * Shows this text in a short Snackbar, written in the given font.
 */
fun String.snack(view: View, @FontRes font: Int) {
    val snackbar = Snackbar.make(view, this, Snackbar.LENGTH_SHORT)
    // If the Snackbar layout has no such text view, the call answers null and the message keeps
    // its default font.
    snackbar.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.typeface =
        ResourcesCompat.getFont(view.context, font)
    snackbar.show()
}

/**
 * Legacy mode separates block elements such as paragraphs with two line breaks.
 */
fun String.toHtml(): Spanned = HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_LEGACY)
