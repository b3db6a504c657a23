/*
 * An image view that sends an analytics event when it is clicked. Each constructor fetches a
 * MixpanelAPI instance, performClick tracks an event named by the current tracking name, and the
 * normal click handling then runs.
 */
package au.com.dravalix.dravalix.core.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

public class TrackedImageView extends AppCompatImageView {

    /**
     * Starts empty, so a view that is never named still sends an event under the empty name.
     * Passing null to setTrackingName turns tracking off.
     */
    private String trackingName = "";

    /**
     * Stays null when the view is built with a null context, and performClick then skips tracking.
     */
    private MixpanelAPI mixpanelAPI;


    public TrackedImageView(Context context) {
        super(context);

        if(context != null){
            mixpanelAPI = MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN");
        }
    }

    public TrackedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if(context != null){
            mixpanelAPI = MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN");
        }
    }

    public TrackedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if(context != null){
            mixpanelAPI = MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN");
        }
    }


    public String getTrackingName() {
        return trackingName;
    }

    public void setTrackingName(String trackingName) {
        this.trackingName = trackingName;
    }


    @Override
    public boolean performClick() {

        // The event is sent before super.performClick runs, so it is recorded whether or not a
        // click listener is attached.
        if (trackingName != null && mixpanelAPI != null){
            mixpanelAPI.track(trackingName);
        }

        return super.performClick();
    }
}
