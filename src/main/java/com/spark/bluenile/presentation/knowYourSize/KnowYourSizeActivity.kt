/*
 * Shows a ring-size guide whose data is parsed from the sizes.json asset on first use. A vertical
 * seek bar picks an index into that list. setSize then updates the text and resizes the ring image
 * and the circumference view. When launched with the "details" flag, a select button returns the
 * chosen size string to the caller as the activity result.
 */
package com.spark.bluenile.presentation.knowYourSize

import android.app.Activity
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.google.gson.Gson
import com.lukelorusso.verticalseekbar.VerticalSeekBar
import com.spark.bluenile.R
import com.spark.bluenile.core.BaseActivity
import com.spark.bluenile.data.utils.Events
import com.spark.bluenile.data.utils.extensions.gone
import com.spark.bluenile.data.utils.extensions.pixels
import com.spark.bluenile.data.utils.extensions.visible
import com.spark.bluenile.data.utils.onTrackEventClick
import kotlinx.android.synthetic.main.activity_ring_size.*
import java.io.IOException

class KnowYourSizeActivity : BaseActivity(R.layout.activity_ring_size) {


    /**
     * Holds the formatted label of the size last shown, and the select button returns it. It stays
     * empty until the first setSize call.
     */
    private var mySize = ""

    /**
     * Parsed once, on first access in onCreate. An IOException while reading gives an empty list
     * instead.
     */
    private val sizes by lazy {
        try {
            val inputStream = assets.open("sizes.json")
            val size = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            Gson().fromJson(String(buffer, Charsets.UTF_8), SizesData::class.java).sizes
        } catch (e: IOException) {
            emptyList()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requireToolbar(true)

        onTrackEventClick(Events.knowYourSize)

        // A missing "details" extra defaults to false, which hides the select button.
        if (intent.getBooleanExtra("details", false)) btnSelect.visible()
        else btnSelect.gone()
        // The maximum is the last index, so progress values map straight to list indices. For
        // example, 20 sizes give progress 0 to 19.
        seekBar.setMaxValue(sizes.size - 1)
        // The first size is applied through post, so the layout-param change runs from the view's
        // message queue, not during onCreate.
        ivRing.post {
            setSize(sizes[0])
        }

        seekBar.setOnProgressChangeListener {
            setSize(sizes[it])
        }

        btnSelect.setOnClickListener {
            // Reuses the launching intent to carry the chosen label under "key" back with
            // RESULT_OK.
            intent.apply {
                putExtra("key", mySize)
                setResult(Activity.RESULT_OK, this)
                finish()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's home button acts like the back button, and the superclass still sees the
        // event.
        if (item.itemId == android.R.id.home) super.onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    private fun setSize(size: SizesData.Size) {
        mySize = getString(R.string.mySize, size.diameterMM)
        tvDiameter.text = getString(
            R.string.diameter,
            size.diameterMM,
            size.diameterIN
        )
        tvCircumference.text = getString(
            R.string.circumference,
            size.circumferenceMM,
            size.circumferenceIN
        )
        // Height and width both come from the diameter, so the ring stays square. For example, a
        // 17 mm diameter goes through pixels() for each side.
        ivRing.layoutParams.height = size.diameterMM.pixels()
        ivRing.layoutParams.width = size.diameterMM.pixels()
        viewCircumference.layoutParams.height = size.circumferenceMM.pixels()
        ivRing.requestLayout()
    }
}
