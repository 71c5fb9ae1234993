package androidx.cardview.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for androidx.cardview's CardView (androidx is not served here): the support library
 * 28.0.0 class under the name the code and the layouts use.
 */
public class CardView extends android.support.v7.widget.CardView {
    public CardView(Context context) {
        super(context);
    }

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
