package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's pager: a {@link ViewPager} whose listener types are reached through this class, for
 * the pagers of the layouts (fullscreen album) and {@code FixedViewPager}.
 */
public class InnersenseViewPager extends ViewPager {

    public InnersenseViewPager(Context context) {
        super(context);
    }

    public InnersenseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Pages move horizontally: arrows and scroll checks use the horizontal direction.
     */
    public boolean isVertical() {
        return false;
    }

    /** Page change callbacks, as {@link ViewPager.OnPageChangeListener}. */
    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    /** Page change callbacks that do nothing unless overridden. */
    public static class SimpleOnPageChangeListener extends ViewPager.SimpleOnPageChangeListener
            implements OnPageChangeListener {
    }
}
