// Stand-in for TedBottomPicker written for this project from its callers.
package gun0912.tedbottompicker

import android.net.Uri
import android.provider.MediaStore
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.io.File

/**
 * A bottom sheet listing the device's pictures; tapping one returns its file Uri and closes the sheet.
 */
class TedBottomPicker private constructor(private val activity: FragmentActivity) {

    private var title = ""
    private var peekHeight = 0

    fun setTitle(title: String) = apply { this.title = title }

    fun setPeekHeight(peekHeight: Int) = apply { this.peekHeight = peekHeight }

    fun show(onImageSelected: (Uri) -> Unit) {
        val dialog = BottomSheetDialog(activity)
        // Each picture gets its own row in a single column, with no camera or gallery entry; the
        // library lays the pictures out in a grid that by default opens with camera and gallery
        // tiles.
        val rvImages = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = ImageAdapter(imagePaths()) { path ->
                onImageSelected(Uri.fromFile(File(path)))
                dialog.dismiss()
            }
        }
        val tvTitle = TextView(activity).apply {
            text = title
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            setPadding(dp(16), dp(16), dp(16), dp(16))
        }
        dialog.setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(tvTitle)
            addView(rvImages, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        })
        if (peekHeight > 0) dialog.behavior.peekHeight = peekHeight
        dialog.show()
    }

    /** File paths of the pictures in MediaStore, newest first. */
    @Suppress("DEPRECATION")
    private fun imagePaths(): List<String> {
        val paths = ArrayList<String>()
        activity.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Images.Media.DATA),
            null,
            null,
            "${MediaStore.Images.Media.DATE_ADDED} DESC"
        )?.use { cursor ->
            while (cursor.moveToNext()) cursor.getString(0)?.let { paths.add(it) }
        }
        return paths
    }

    private fun dp(value: Int) = (value * activity.resources.displayMetrics.density).toInt()

    /** One row per picture: its thumbnail and file name. */
    private inner class ImageAdapter(
        private val paths: List<String>,
        private val onClick: (String) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val row = LinearLayout(parent.context).apply {
                gravity = Gravity.CENTER_VERTICAL
                setPadding(dp(16), dp(8), dp(16), dp(8))
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                addView(ImageView(parent.context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }, dp(64), dp(64))
                addView(TextView(parent.context).apply { setPadding(dp(16), 0, 0, 0) })
            }
            return object : RecyclerView.ViewHolder(row) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val path = paths[position]
            val row = holder.itemView as LinearLayout
            Glide.with(row).load(File(path)).into(row.getChildAt(0) as ImageView)
            (row.getChildAt(1) as TextView).text = File(path).name
            row.setOnClickListener { onClick(path) }
        }

        override fun getItemCount() = paths.size
    }

    companion object {
        @JvmStatic
        fun with(activity: FragmentActivity) = TedBottomPicker(activity)
    }
}
