/*
 * STAND-IN for BubbleShowCase (com.elconfidencial.bubbleshowcase:bubbleshowcase, not served by a
 * public registry): the callbacks of a showcase bubble.
 */
package com.elconfidencial.bubbleshowcase;

/**
 * Told where the user tapped while a bubble is shown.
 */
public interface BubbleShowCaseListener {

    void onTargetClick(BubbleShowCase bubbleShowCase);

    void onCloseActionImageClick(BubbleShowCase bubbleShowCase);

    void onBackgroundDimClick(BubbleShowCase bubbleShowCase);

    void onBubbleClick(BubbleShowCase bubbleShowCase);
}
