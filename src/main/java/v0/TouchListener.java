/*
 * Gives the pinch-adjust view an accessibility delegate that reports its selected point as an
 * integer range from 0 to 4 and lets services step it. performAccessibilityAction moves the point
 * only for the scroll actions that onInitializeAccessibilityNodeInfo would offer at the current
 * index, and passes every other action to the base delegate.
 */
package v0;

import android.os.Bundle;
import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.miui.miinput.stylus.MiuiPinchAdjustPreference;
import com.miui.miinput.stylus.MiuiPinchAdjustView;

/**
 * Accessibility of the pinch pressure selector: it reads as a range of the five points, and
 * scrolling forward or backward moves the selection one point, saved like a touch.
 */
public class TouchListener extends AccessibilityDelegateCompat {
    public final int kind;
    public final MiuiPinchAdjustView view;

    public TouchListener(int kind, MiuiPinchAdjustView view) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.setRangeInfo(AccessibilityNodeInfoCompat.RangeInfoCompat.obtain(
                AccessibilityNodeInfoCompat.RangeInfoCompat.RANGE_TYPE_INT, 0, 4, view.selectedIndex));
        // Forward is offered only below the last point and backward only above the first, so at
        // index 4 a service sees no forward action.
        if (view.selectedIndex < 4) {
            info.addAction(AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD);
        }
        if (view.selectedIndex > 0) {
            info.addAction(AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD);
        }
    }

    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        int index = view.selectedIndex;
        // The bounds are checked again because an action may arrive without having been offered;
        // scroll forward at index 4 falls through to super instead of moving to 5.
        if (action == AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD && index < 4) {
            index++;
        } else if (action == AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD && index > 0) {
            index--;
        } else {
            return super.performAccessibilityAction(host, action, args);
        }
        // The view moves first, and then the new index is saved through its listener, cast to
        // MiuiPinchAdjustPreference. With no listener, only the view changes.
        view.setCurrentPointIndex(index);
        if (view.pressureListener != null) {
            ((MiuiPinchAdjustPreference) view.pressureListener).savePressureLevel(index);
        }
        return true;
    }
}
