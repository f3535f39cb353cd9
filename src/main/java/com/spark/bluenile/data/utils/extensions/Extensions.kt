/*
 * Extension helpers shared across the app's screens and data layer: view visibility and listener
 * shortcuts, Glide image loading, keyboard control, and checks on permissions and input strings.
 * There are also small factories for fragments, Gson parsing and RecyclerView layout. The
 * functions share no state and each acts only on its receiver, except setBadgeCount, which reads
 * the cart count from PowerPreference. The image helpers hand all work to Glide, so results reach
 * the target view later, asynchronously.
 */
package com.spark.bluenile.data.utils.extensions

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Patterns
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.spark.bluenile.R
import com.spark.bluenile.data.application.context
import com.spark.bluenile.data.utils.BadgeDrawable
import com.spark.khodri.data.preferences.PowerPreference

import org.jetbrains.anko.alert
import org.jetbrains.anko.appcompat.v7.Appcompat

internal inline fun Context.getColorCompat(colorId: Int): Int {
    return ContextCompat.getColor(this, colorId)
}

internal inline fun Context.getDrawableCompat(drawableId: Int): Drawable? {
    return ContextCompat.getDrawable(this, drawableId)
}

internal inline fun View.visible() {
    visibility = View.VISIBLE
}

internal inline fun View.invisible() {
    visibility = View.INVISIBLE
}

internal inline fun View.gone() {
    visibility = View.GONE
}

/**
 * ORs the flag in so that paint flags already set, such as underline, are kept.
 */
internal inline fun TextView.strikeThroughTextView() {
    this.paintFlags = this.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
}

/**
 * Builds a one-button dialog with Anko's Appcompat theme. The title defaults to the shared dialog
 * title string, and OK only dismisses the dialog.
 */
fun Activity.showAlert(title: String = getString(R.string.common_dialog_title), message: String) {
    this.alert(Appcompat, message, title) {
        positiveButton(getString(R.string.common_ok)) { it.dismiss() }
    }.show()
}

internal fun ImageView.load(
    url: String,
    placeHolder: Int = R.drawable.place_holder,
    radius: Int = 1
) {

    // RoundedCorners takes a radius in pixels, so the default of 1 gives nearly square corners.
    val options = RequestOptions().transform(RoundedCorners(radius))
    Glide.with(this.context)
        .load(url)
        .placeholder(placeHolder)
        .apply(options)
        .into(this)
}


/**
 * Reuses the BadgeDrawable already in the icBadge layer when there is one, so repeated calls
 * update one badge instead of creating a new one each time.
 */
fun LayerDrawable.setBadgeCount() {
    val reuse = findDrawableByLayerId(R.id.icBadge)

    val badge =
        if (reuse != null && reuse is BadgeDrawable) reuse
        else BadgeDrawable(context)

    badge.setCount(PowerPreference.cart.count.toString())
    // Mutates before swapping the layer so the change does not spread to other drawables sharing
    // this icon's constant state.
    mutate()
    setDrawableByLayerId(R.id.icBadge, badge)
}

internal fun ImageView.load(resource: Int, radius: Int = 1) {
    // Always applies a fixed 25 px corner radius, whatever radius is passed.
    Glide.with(this).load(resource)
        .apply(RequestOptions.bitmapTransform(RoundedCorners(25)))
        .into(this)
}

fun ImageView.load(url: String) {
    val options = RequestOptions()
    Glide.with(context)
        .load(url)
        .placeholder(R.drawable.place_holder)
        .apply(options)
        .into(this)
}

/**
 * Calls exactly one of the two callbacks for each request, depending on whether Glide delivered
 * the image or failed.
 */
fun ImageView.load(
    imageUrl: String,
    onSucceed: () -> Unit,
    onFailed: () -> Unit
) {
    Glide
        .with(this)
        .load(imageUrl)
        .listener(object : RequestListener<Drawable> {
            override fun onResourceReady(
                resource: Drawable?,
                model: Any?,
                target: Target<Drawable>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                onSucceed.invoke()
                // Returning false lets Glide still put the image on the view; returning true would
                // mean the listener has handled it.
                return false
            }

            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>?,
                isFirstResource: Boolean
            ): Boolean {
                onFailed.invoke()
                // As above, false leaves Glide's usual failure handling on the target in place.
                return false
            }
        }).into(this)
}

/**
 * Loads the image as a bitmap and scales it to 100 by 70 pixels, ignoring its aspect ratio. It is
 * set as the start drawable, which follows layout direction.
 */
internal inline fun TextView.setScaledDrawableStart(imageUrl: String) {
    Glide.with(this)
        .asBitmap()
        .load(imageUrl)
        .into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                val drawable =
                    BitmapDrawable(
                        this@setScaledDrawableStart.resources,
                        Bitmap.createScaledBitmap(resource, 100, 70, true)
                    )
                this@setScaledDrawableStart.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    drawable,
                    null,
                    null,
                    null
                )
            }

            // Nothing is cleared here, so the last drawable stays on the TextView after the
            // request ends.
            override fun onLoadCleared(placeholder: Drawable?) {

            }

        })
}

/**
 * Treats the receiver as millimetres and converts it with the system display metrics, truncating
 * the result. At an xdpi of 160, 1f gives 160 / 25.4 ≈ 6.3, returned as 6.
 */
internal inline fun Float.pixels(): Int {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_MM, this,
        Resources.getSystem().displayMetrics
    ).toInt()
}

/**
 * attachToRoot is false, so the view gets this group's layout params but is not added to it; the
 * caller must add it.
 */
internal fun ViewGroup.inflate(layoutRes: Int): View {
    return LayoutInflater.from(context).inflate(layoutRes, this, false)
}

/**
 * The callback gets the trimmed text after every edit, so "  ab " arrives as "ab".
 */
internal inline fun EditText.onChange(crossinline cb: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) =
            cb(s.toString().trim())

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    })
}

internal inline fun Spinner.onItemSelected(crossinline pos: (Int) -> Unit) {
    // Replaces any listener set before; onNothingSelected is ignored.
    onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
        override fun onNothingSelected(e: AdapterView<*>?) {}

        override fun onItemSelected(p: AdapterView<*>?, v: View?, position: Int, id: Long) {
            pos(position)
        }
    }
}

internal inline fun ViewPager.onPageSelected(crossinline pos: (Int) -> Unit) {
    // Adds a listener rather than replacing one, so each call registers one more callback.
    addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {}
        override fun onPageScrolled(p: Int, pOffset: Float, pOffsetPx: Int) {}

        override fun onPageSelected(position: Int) {
            pos(position)
        }
    })
}

/**
 * Returns null and does nothing when view is null; otherwise it hides the keyboard attached to
 * that view's window.
 */
internal inline fun Context.hideKeyboard(view: View?) = view?.let {
    val imm = this.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
    if (imm.isActive) imm.hideSoftInputFromWindow(it.windowToken, 0)
}

internal fun View.showKeyboard() {
    val imm = context
        .getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager

    // The 100 ms delay gives the view time to be laid out and able to take focus before the input
    // method is asked to show.
    this.postDelayed({
        requestFocus()
        imm.showSoftInput(this, 0)
    }, 100)
}

/**
 * The fragment is created by reflection, so it needs a public no-argument constructor. bundleOf
 * throws for values a Bundle cannot hold.
 */
internal inline fun <reified T : Fragment> newFragment(vararg params: Pair<String, Any?>): T {
    return T::class.java.newInstance().apply {
        arguments = bundleOf(*params)
    }
}

internal inline fun <reified T> Gson.fromJson(json: String): T {
    // The anonymous TypeToken subclass keeps the full generic type of the reified T, so a
    // List<Item> is parsed into Item objects rather than raw maps.
    return fromJson(json, object : TypeToken<T>() {}.type)
}

internal inline fun RecyclerView.linearLayoutManager(orientation: Int = RecyclerView.VERTICAL) {
    layoutManager = LinearLayoutManager(
        context,
        orientation,
        false
    )
}

/**
 * Counts any result other than PERMISSION_DENIED as granted; with no arguments, all() returns
 * true.
 */
internal inline fun Context.permissionsGranted(vararg args: String) =
    args.all {
        ActivityCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_DENIED
    }

internal inline fun String.isEmpty(): Boolean {
    return TextUtils.isEmpty(this)
}

internal inline fun String.isEmailValid(): Boolean {
    return Patterns.EMAIL_ADDRESS.matcher(this).matches()
}

internal inline fun String.isMatches(otherString: String): Boolean {
    return this == otherString
}

internal inline fun String.isPasswordLengthValid(): Boolean {
    // Needs at least 6 characters: "abcde" fails and "abcdef" passes.
    return this.length > 5
}


/**
 * Returns true as soon as a digit, an uppercase letter and a lowercase letter have all been seen;
 * other symbols count toward none of them.
 */
fun String.isPasswordFormatValid(): Boolean {
    var digits = false
    var upperCase = false
    var lowerCase = false

    for (c in this) {
        if (Character.isDigit(c)) digits = true
        else if (Character.isUpperCase(c)) upperCase = true
        else if (Character.isLowerCase(c)) lowerCase = true

        if (digits && upperCase && lowerCase) return true
    }
    return false
}

internal inline fun String.isCivilIdValid(): Boolean {
    // Both conditions are checked before indexing, so anything other than exactly 12 digits
    // returns false without touching digits.
    if (this.all { it.isDigit() } && this.length == 12) {
        val digits = this.map { Character.getNumericValue(it) }
        // The 12th digit is a check digit over the weighted sum of the first 11
        val checksum = 11 - (digits[0] * 2 + digits[1] * 1 + digits[2] * 6 + digits[3] * 3 +
                digits[4] * 7 + digits[5] * 9 + digits[6] * 10 + digits[7] * 5 +
                digits[8] * 8 + digits[9] * 4 + digits[10] * 2) % 11
        // Since % binds before -, checksum is 11 minus the remainder. A remainder of 0 or 1 gives
        // 11 or 10, which no single digit equals, so those numbers always fail.
        return digits[11] == checksum
    }
    return false
}
