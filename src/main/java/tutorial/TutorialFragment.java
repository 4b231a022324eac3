/*
 * Shows the freeform tutorial as a swipeable pager of demo pages, each a Lottie animation with a
 * title and summary. demoItems must be filled before onCreateView, which builds one page per item
 * and hands pages and animations to GuidePagerAdapter. A page swipe and updateSelection both keep
 * selectedIndex, the indicator and the adapter's current page in step. selectedIndex outlives the
 * view, so a recreated view or a configuration change returns to the same demo.
 */
package tutorial;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.miui.freeform.tutorial.FreeformIndicator;
import com.miui.securitycore.R;

import components.GuidePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/** Pages through the freeform demos, one video with its title and summary a page. */
public class TutorialFragment extends Fragment {
    /**
     * A raw list that onCreateView casts element by element to DemoItem, so anything else put here
     * throws ClassCastException. Items added after the view exists do not appear, since pages and
     * indicator cells are built only in onCreateView.
     */
    public List demoItems = new ArrayList();
    public View rootView;
    /**
     * Starts at 0; onCreateView and onConfigurationChanged reapply it.
     */
    public int selectedIndex;
    public ViewPager pager;
    public FreeformIndicator indicator;
    public GuidePagerAdapter adapter;

    /** The demo for a DEMO_TYPE key; an unknown key gets no texts and the phone video. */
    public static DemoItem createDemoItem(String key, Resources resources, Context context) {
        // A resource id of 0 marks a missing text; the phone video is the animation for any key
        // not matched below.
        int title = 0;
        int summary = 0;
        int animation = R.raw.freeform_video_phone;
        // A null key throws NullPointerException in this string switch.
        switch (key) {
            case "DEMO_NOTIFICATION_DROP_DOWN":
                title = R.string.freeform_demo_title_notification_drop_down;
                summary = R.string.freeform_demo_summary_notification_drop_down;
                animation = R.raw.freeform_demo_notification_drop_down;
                break;
            case "DEMO_RESIZE":
                title = R.string.freeform_demo_title_resize;
                summary = R.string.freeform_demo_summary_resize;
                animation = R.raw.freeform_demo_resize;
                break;
            case "DEMO_MOVE_AND_CLOSE":
                title = R.string.freeform_demo_title_move_and_close;
                summary = R.string.freeform_demo_summary_move_and_close;
                animation = R.raw.freeform_demo_move_and_close;
                break;
            case "DEMO_DRAG":
                title = R.string.freeform_demo_title_drag;
                summary = R.string.freeform_demo_summary_drag;
                animation = R.raw.freeform_demo_drag;
                break;
            case "DEMO_TO_SIDEHIDE":
                title = R.string.freeform_demo_title_to_sidehide;
                summary = R.string.freeform_demo_summary_to_sidehide;
                animation = R.raw.freeform_demo_to_sidehide;
                break;
            case "DEMO_FULLSCREEN_SLIDE_TO_SMALL_FREEFORM":
                title = R.string.freeform_demo_title_slide_to_small;
                summary = R.string.freeform_demo_summary_slide_to_small;
                animation = R.raw.freeform_demo_slide_to_small;
                break;
            case "DEMO_SPLIT_SCREEN_COMBINATION":
                title = R.string.freeform_demo_title_split_combination;
                summary = R.string.freeform_demo_summary_split_combination;
                animation = R.raw.freeform_demo_split_combination;
                break;
            case "DEMO_REPLACE_AND_CLOSE":
                title = R.string.freeform_demo_title_replace_and_close;
                summary = R.string.freeform_demo_summary_replace_and_close;
                animation = R.raw.freeform_demo_replace_and_close;
                break;
            case "DEMO_SLIP_GESTURE_RIGHT_TO_LEFT":
                title = R.string.freeform_demo_title_slip_gesture;
                summary = R.string.freeform_demo_summary_slip_gesture;
                animation = R.raw.freeform_demo_slip_gesture;
                break;
            case "DEMO_TO_MULTIPLE_WINDOW":
                title = R.string.freeform_demo_title_multiple_window;
                summary = R.string.freeform_demo_summary_multiple_window;
                animation = R.raw.freeform_demo_multiple_window;
                break;
            case "DEMO_TO_FREE_DRAG":
                title = R.string.freeform_demo_title_free_drag;
                summary = R.string.freeform_demo_summary_free_drag;
                animation = R.raw.freeform_demo_free_drag;
                break;
        }
        // A zero id gives an empty string instead of a getString call, so a key such as
        // DEMO_UNKNOWN yields title "", summary "" and the phone video.
        return new DemoItem(key, title == 0 ? "" : resources.getString(title),
                summary == 0 ? "" : resources.getString(summary), animation);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment adds the returned view to the container
        // itself.
        rootView = inflater.inflate(R.layout.freeform_tutorial_fragment, container, false);
        pager = rootView.findViewById(R.id.freeform_tutorial_pager);
        indicator = rootView.findViewById(R.id.freeform_tutorial_indicator);
        List<View> pages = new ArrayList<>();
        List<LottieAnimationView> animations = new ArrayList<>();
        for (Object object : demoItems) {
            DemoItem item = (DemoItem) object;
            // The pager is passed only to give the page its layout params; attachToRoot false
            // keeps the page out of the pager here.
            View page = inflater.inflate(R.layout.freeform_tutorial_demo_page, pager, false);
            LottieAnimationView video = page.findViewById(R.id.freeform_demo_video);
            video.setAnimation(item.animationRes);
            ((TextView) page.findViewById(R.id.freeform_demo_title)).setText(item.title);
            ((TextView) page.findViewById(R.id.freeform_demo_summary)).setText(item.summary);
            pages.add(page);
            // animations stays parallel to pages, so index i in both lists belongs to the same
            // demo.
            animations.add(video);
        }
        adapter = new GuidePagerAdapter(pages, animations, 1);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A swipe updates the same state as updateSelection but skips setCurrentItem,
                // since the pager has already moved.
                selectedIndex = position;
                indicator.setCurrentPosition(position);
                adapter.setCurrentPage(position);
            }
        });
        // One indicator cell per demo; an empty list gives zero cells.
        indicator.setCellCount(demoItems.size());
        // Shows the demo from selectedIndex, which is 0 on first creation and the last shown demo
        // when the view is recreated.
        updateSelection(selectedIndex);
        return rootView;
    }

    /** Shows the demo at index and plays its video. */
    public void updateSelection(int index) {
        selectedIndex = index;
        // Needs the view to exist, as pager, indicator and adapter are set only in onCreateView.
        // Passing false jumps to the page without a scroll animation.
        pager.setCurrentItem(index, false);
        indicator.setCurrentPosition(index);
        adapter.setCurrentPage(index);
    }

    /** The activity keeps running through rotation; the pager stays on the demo it showed. */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Before the view is created or after it is gone, pager and adapter may be missing, so the
        // update waits for onCreateView, which reapplies selectedIndex.
        if (rootView != null) {
            updateSelection(selectedIndex);
        }
    }
}
