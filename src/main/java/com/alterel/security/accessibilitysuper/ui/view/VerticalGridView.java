package com.alterel.security.accessibilitysuper.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.alterel.security.accessibilitysuper.R;

/**
 * A grid view that arranges its items vertically in a configurable
 * number of columns.
 */
public class VerticalGridView extends BaseGridView {

    public VerticalGridView(Context context) {
        this(context, null);
    }

    public VerticalGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalGridView(Context context, AttributeSet attrs, int defStyle) {
        // Orientation is set on the layout manager before attributes are read, so the XML column
        // settings apply to the vertical layout.
        super(context, attrs, defStyle);

        layoutManager.setOrientation(1);

        initAttributes(context, attrs);
    }

    protected void initAttributes(Context context, AttributeSet attrs) {
        initBaseAttributes(context, attrs);
        // Base attributes are read first, and then the lbVerticalGridView ones. The TypedArray is
        // recycled afterwards and must not be used past this method.
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.lbVerticalGridView);
        setColumnWidth(a);
        // Without numberOfColumns in XML, the grid has a single column.
        setNumColumns(a.getInt(R.styleable.lbVerticalGridView_numberOfColumns, 1));
        a.recycle();
    }

    void setColumnWidth(TypedArray array) {
        TypedValue typedValue = array.peekValue(R.styleable.lbVerticalGridView_columnWidth);
        // The width is applied only when columnWidth is present in XML; otherwise the layout
        // manager keeps its own value. getLayoutDimension also accepts match_parent and
        // wrap_content, which come back as negative constants.
        if (typedValue != null) {
            int size = array.getLayoutDimension(R.styleable.lbVerticalGridView_columnWidth, 0);
            setColumnWidth(size);
        }
    }

    /**
     * Sets the number of columns in the grid.
     *
     * @param numColumns
     *            number of columns; in XML the numberOfColumns attribute sets it
     */
    public void setNumColumns(int numColumns) {
        layoutManager.setNumColumns(numColumns);
        requestLayout();
    }

    /**
     * Sets the width for each column.
     *
     * @param columnWidth
     *            in XML can set columnWidth attribute to specify the desired width
     */
    public void setColumnWidth(int columnWidth) {
        layoutManager.setColumnWidth(columnWidth);
        requestLayout();
    }
}
