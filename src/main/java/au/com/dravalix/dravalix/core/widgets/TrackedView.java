/*
 * A View subclass whose three constructors and callOnClick only pass through to View, so it acts
 * like a plain View and keeps no state of its own.
 */
package au.com.dravalix.dravalix.core.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TrackedView extends View {

    public TrackedView(Context context) {
        super(context);
    }

    public TrackedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TrackedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    public boolean callOnClick() {


        return super.callOnClick();
    }

}
