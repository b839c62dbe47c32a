package ajah.sixpackabs.homeworkouts.no.equipment.Summary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * GridView that, when expanded, measures to the height of all its rows instead of the height its
 * parent offers. It defaults to collapsed, so it behaves as a plain GridView until
 * setExpanded(true) is called.
 */
public class ExpandableHeightGridView extends GridView {


    boolean  expanded  =  false;


    public ExpandableHeightGridView(Context context) {

        super(context);

    }


    public ExpandableHeightGridView(Context context, AttributeSet attrs) {

        super(context, attrs);

    }


    public ExpandableHeightGridView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

    }


    public boolean isExpanded()  {

            return expanded;

    }


    @Override

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (isExpanded())  {

            // Calculate entire height by providing a very large height hint.

            // But do not use the highest 2 bits of this integer; those are

            // reserved for the MeasureSpec mode.

            int expandSpec = MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);

            super.onMeasure(widthMeasureSpec, expandSpec);

            // The full measured height is stored in the layout params so that later layout passes
            // keep this height.
            ViewGroup.LayoutParams params = getLayoutParams();

            params.height = getMeasuredHeight();

        } else {

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        }

    }


    public void setExpanded(boolean expanded) {

        this.expanded = expanded;

    }

}
