/*
 * Adds spacing between the cells of a grid RecyclerView, working out each item's left and right
 * insets from its column so that all columns end up the same width. The insets are mirrored for
 * the "ar" locale. Other locales than "ar" and "en" get no horizontal spacing.
 */
package com.spark.khodri.data.utils

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class GridSpacingItemDecoration(
    private val spanCount: Int, private val spacing: Int, private val includeEdge: Boolean
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view) // item position
        // For example, with spanCount 3, position 4 is in column 1.
        val column = position % spanCount

        // With spacing 30 and 3 columns, the left and right insets are 30/10, 20/20 and 10/30, so
        // the outer edges and every gap are all 30.
        if (includeEdge) {

            when (LocaleHelper.locale) {
                "ar" -> {
                    outRect.right = spacing - column * spacing / spanCount
                    outRect.left = (column + 1) * spacing / spanCount
                }
                "en" -> {
                    outRect.left = spacing - column * spacing / spanCount
                    outRect.right = (column + 1) * spacing / spanCount
                }
            }

            // Only the first row gets top spacing here; every row gets it at the bottom.
            if (position < spanCount) { // top edge
                outRect.top = spacing
            }
            outRect.bottom = spacing // item bottom
        } else {
            // With spacing 30 and 3 columns, the left and right insets are 0/20, 10/10 and 20/0,
            // so the gaps are 30 and the outer edges get nothing.
            when (LocaleHelper.locale) {
                "ar" -> {
                    outRect.right = column * spacing / spanCount
                    outRect.left = spacing - (column + 1) * spacing / spanCount
                }
                "en" -> {
                    outRect.left = column * spacing / spanCount
                    outRect.right = spacing - (column + 1) * spacing / spanCount
                }
            }
            // Rows after the first get top spacing, which separates them from the row above.
            if (position >= spanCount) {
                outRect.top = spacing
            } // item top
        }
    }
}
