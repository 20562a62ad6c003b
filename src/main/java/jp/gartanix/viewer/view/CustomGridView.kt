/*
 * Sizes grid cells so every gap, between columns and at both edges, equals one spacing.
 * setGridInfo fixes the column count, the vertical spacing and cellWidth, and the cell adapter
 * then asks getCellPadding for each cell's side margins. Call setGridInfo before reading either of
 * the others; until it runs there is one column and no spacing.
 */
package jp.gartanix.viewer.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.GridView

/**
 * GridView whose cells stand a fixed spacing apart, from each other and from the edges. The
 * columns themselves have no spacing; each cell's adapter applies getCellPadding as margins.
 */
class CustomGridView(context: Context, attr: AttributeSet?) : GridView(context, attr) {

    private var columns = 1
    private var spacing = 0

    /** Width of a cell without its margins, px */
    var cellWidth = 0
        private set

    /** Height of a cell, px; set by the caller */
    var cellHeight = 0

    /**
     * Sets the number of columns and the spacing. The cell width comes from the view's width, or
     * from the screen width before the grid is laid out.
     * @param columns 列数
     * @param spacing セル間隔(px)
     */
    fun setGridInfo(columns: Int, spacing: Int) {
        this.columns = columns
        this.spacing = spacing
        numColumns = columns
        horizontalSpacing = 0
        verticalSpacing = spacing
        stretchMode = STRETCH_COLUMN_WIDTH

        val gridWidth = if (width > 0) width else resources.displayMetrics.widthPixels
        // The columns + 1 gaps are taken off before the integer division. For example, 1080 px, 3
        // columns and 12 px spacing give (1080 - 48) / 3 = 344. columns must be at least 1, since
        // both methods divide by it.
        cellWidth = (gridWidth - spacing * (columns + 1)) / columns
    }

    /**
     * Margins of the cell at position within its column: the left edge column gets the full
     * spacing on its left, and neighbouring margins add up to the spacing.
     * @param position セル位置
     * @return left and right margins, px
     */
    fun getCellPadding(position: Int): Rect {
        val column = position % columns
        // With 3 columns and 12 px spacing, column 0 gets 12 left and 4 right, column 1 gets 8 and
        // 8, and column 2 gets 4 and 12. Each pair of touching margins, such as 4 + 8, adds up to
        // 12.
        return Rect(spacing * (columns - column) / columns, 0, spacing * (column + 1) / columns, 0)
    }
}
