/*
 * Supplies per-area layout params from two static tables keyed by area id, one for level 1 and one
 * for every other level. getLayoutParams picks a child's entry from the table matching the current
 * level. onPreBuildViewTree hands each child's own params and that entry to the gravity, margin
 * and priority setters. onAddAuxiliaryViews adds one extra view with id view_auxiliary, which both
 * tables also cover.
 */
package miuix.flexible.template;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.d_2;

import com.miui.securitycore.R;

public class HeadButtonTemplate extends AbstractMarkTemplate {
    /**
     * Both tables hold entries for the same seven ids, so the fallback in getLayoutParams only
     * applies to children with other area ids.
     */
    private static final SparseArray<ca.a_2> NORMAL_PARAMS = new SparseArray<>();
    private static final SparseArray<ca.a_2> LARGE_PARAMS;

    static {
        d_2.o(1, 0.0f, 0.0f, 16, 0, 0, 0, 16, NORMAL_PARAMS, R.id.area_head);
        NORMAL_PARAMS.put(R.id.view_auxiliary, AbstractMarkTemplate.generateLayoutParams(2, 0.0f, 1.0f, 16, 1));
        d_2.o(3, 0.0f, 0.0f, 16, 2, 0, 0, 0, NORMAL_PARAMS, R.id.area_title);
        // Kept in a local so a(8, 0, 0) and f = 1 can be applied before it is stored, which the
        // one-call d_2.o entries do not allow.
        ca.a_2 titleCommentParams = AbstractMarkTemplate.generateLayoutParams(3, 0.0f, 0.0f, 16, 3);
        titleCommentParams.a(8, 0, 0);
        titleCommentParams.f = 1;
        NORMAL_PARAMS.put(R.id.area_title_comment, titleCommentParams);
        d_2.o(2, 0.0f, 0.0f, 0, 4, 0, 10, 0, NORMAL_PARAMS, R.id.area_content);
        d_2.o(1, 0.0f, 0.0f, 8388629, 5, 10, 0, 0, NORMAL_PARAMS, R.id.area_text_button);
        ca.a_2 endParams = AbstractMarkTemplate.generateLayoutParams(1, 0.0f, 0.0f, 8388629, 6);
        endParams.a(10, 0, 0);
        NORMAL_PARAMS.put(R.id.area_end, endParams);
        // Filled after NORMAL_PARAMS; view_auxiliary is put before area_head here, but SparseArray
        // lookups are by key, so insertion order does not matter.
        LARGE_PARAMS = new SparseArray<>();
        LARGE_PARAMS.put(R.id.view_auxiliary, AbstractMarkTemplate.generateLayoutParams(2, 0.0f, 1.0f, 16, 0));
        d_2.o(3, 0.0f, 0.0f, 16, 1, 0, 0, 16, LARGE_PARAMS, R.id.area_head);
        d_2.o(3, 0.0f, 0.0f, 16, 2, 0, 0, 0, LARGE_PARAMS, R.id.area_title);
        // The large title comment entry uses different generateLayoutParams and a arguments from
        // the normal one, and also sets f to 1.
        ca.a_2 largeTitleCommentParams = AbstractMarkTemplate.generateLayoutParams(2, 0.0f, 0.0f, 0, 3);
        largeTitleCommentParams.a(0, 4, 0);
        largeTitleCommentParams.f = 1;
        LARGE_PARAMS.put(R.id.area_title_comment, largeTitleCommentParams);
        d_2.o(2, 0.0f, 0.0f, 0, 4, 0, 10, 0, LARGE_PARAMS, R.id.area_content);
        d_2.o(2, 0.0f, 0.0f, 0, 5, 0, 10, 0, LARGE_PARAMS, R.id.area_text_button);
        d_2.o(1, 0.0f, 0.0f, 8388629, 6, 10, 0, 0, LARGE_PARAMS, R.id.area_end);
    }

    @Override
    public ca.a_2 getLayoutParams(View view) {
        ca.a_2 childViewLayoutParamsSafe = getChildViewLayoutParamsSafe(view);
        int areaId = childViewLayoutParamsSafe.h;
        // Level 1 selects NORMAL_PARAMS and any other level LARGE_PARAMS; the entry returned is
        // the shared static object, so changing it would affect every instance, and with no entry
        // the child's own params come back.
        ca.a_2 templateParams = (getLevel() == 1 ? NORMAL_PARAMS : LARGE_PARAMS).get(areaId);
        return templateParams != null ? templateParams : childViewLayoutParamsSafe;
    }

    @Override
    public void onAddAuxiliaryViews(ViewGroup viewGroup) {
        super.onAddAuxiliaryViews(viewGroup);
        // Adds a view with id view_auxiliary after the superclass's own auxiliary views, giving
        // the tables' view_auxiliary entry a child to apply to.
        AbstractMarkTemplate.addAuxiliaryView(viewGroup, this.mContext, R.id.view_auxiliary);
    }

    @Override
    public void onPreBuildViewTree(ViewGroup viewGroup) {
        super.onPreBuildViewTree(viewGroup);
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = viewGroup.getChildAt(i);
            ca.a_2 childViewLayoutParamsSafe = getChildViewLayoutParamsSafe(childAt);
            // When no entry exists for the child's area, both arguments passed below are the
            // child's own params.
            ca.a_2 layoutParams = getLayoutParams(childAt);
            setGravity(childViewLayoutParamsSafe, layoutParams);
            setMargin(childViewLayoutParamsSafe, layoutParams);
            setPriority(childViewLayoutParamsSafe, layoutParams);
        }
    }
}
