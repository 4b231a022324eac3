/*
 * Supplies fixed layout parameters to the children of a flexible layout from two static tables of
 * six entries, keyed by resource id and filled once at class load. getLevel() chooses between
 * them: exactly 1 reads the normal table, and anything else reads the large one.
 * onAddAuxiliaryViews adds one helper view, whose id has an entry in both tables.
 * onPreBuildViewTree then pairs each child's own parameters with its table entry. Children without
 * an entry keep what they already have.
 */
package miuix.flexible.template;

import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.miui.securitycore.R;

public class StandardTemplate extends AbstractMarkTemplate {

    /**
     * Table for level 1. Its fifth arguments run 0 to 5 in the order the entries are added.
     */
    private static final SparseArray<LayoutParams> NORMAL_PARAMS = new SparseArray<>();
    /**
     * Table for all other levels, with the same six ids. view_auxiliary and area_head swap the
     * fifth arguments 0 and 1 relative to the normal table.
     */
    private static final SparseArray<LayoutParams> LARGE_PARAMS = new SparseArray<>();

    static {
        // !!! NOTE: Please attach priority to ALL of the VIEWs: areas and sections !!!
        ///////////////////////////////////////////////////////////////////////////////////////////////
        // normal params
        // area_head[AREA]
        NORMAL_PARAMS.put(R.id.area_head, AbstractMarkTemplate.generateLayoutParams(
                1, 0f, 0f, Gravity.CENTER_VERTICAL, 0,
                0, 0, 16, 0));

        // view_auxiliary[SECTION]
        NORMAL_PARAMS.put(R.id.view_auxiliary, AbstractMarkTemplate.generateLayoutParams(
                2, 0f, 1f, Gravity.CENTER_VERTICAL, 1));

        // area_title[AREA]
        NORMAL_PARAMS.put(R.id.area_title, AbstractMarkTemplate.generateLayoutParams(
                3, 0f, 0f, Gravity.CENTER_VERTICAL, 2,
                0, 0, 0, 0));

        // area_title_comment[AREA]
        LayoutParams titleCommentParams = AbstractMarkTemplate.generateLayoutParams(
                3, 0f, 0f, Gravity.CENTER_VERTICAL, 3);
        // The table holds this object by reference, so the a() and f changes are part of the
        // stored entry.
        titleCommentParams.a(8, 0, 0);
        titleCommentParams.f = 1;
        NORMAL_PARAMS.put(R.id.area_title_comment, titleCommentParams);

        // area_content[AREA]
        NORMAL_PARAMS.put(R.id.area_content, AbstractMarkTemplate.generateLayoutParams(
                2, 0f, 0f, 0, 4,
                0, 10, 0, 0));

        // area_end[AREA]
        LayoutParams endParams = AbstractMarkTemplate.generateLayoutParams(
                1, 0f, 0f, Gravity.END | Gravity.CENTER_VERTICAL, 5);
        // Normal area_end is adjusted with a(10, 0, 0) after construction. The large entry passes
        // 10, 0, 0, 0 to the nine-argument form instead.
        endParams.a(10, 0, 0);
        NORMAL_PARAMS.put(R.id.area_end, endParams);

        ///////////////////////////////////////////////////////////////////////////////////////////////
        // large params
        // view_auxiliary[SECTION]
        LARGE_PARAMS.put(R.id.view_auxiliary, AbstractMarkTemplate.generateLayoutParams(
                2, 0f, 1f, Gravity.CENTER_VERTICAL, 0));

        // area_head[AREA]
        LARGE_PARAMS.put(R.id.area_head, AbstractMarkTemplate.generateLayoutParams(
                3, 0f, 0f, Gravity.CENTER_VERTICAL, 1,
                0, 0, 16, 0));

        // area_title[AREA]
        LARGE_PARAMS.put(R.id.area_title, AbstractMarkTemplate.generateLayoutParams(
                3, 0f, 0f, Gravity.CENTER_VERTICAL, 2,
                0, 0, 0, 0));

        // area_title_comment[AREA]
        LayoutParams largeTitleCommentParams = AbstractMarkTemplate.generateLayoutParams(
                2, 0f, 0f, 0, 3);
        // Compared with the normal entry, gravity is 0 rather than Gravity.CENTER_VERTICAL, the
        // first argument is 2 rather than 3, and a() gets (0, 4, 0).
        largeTitleCommentParams.a(0, 4, 0);
        largeTitleCommentParams.f = 1;
        LARGE_PARAMS.put(R.id.area_title_comment, largeTitleCommentParams);

        // area_content[AREA]
        LARGE_PARAMS.put(R.id.area_content, AbstractMarkTemplate.generateLayoutParams(
                2, 0f, 0f, 0, 4,
                0, 10, 0, 0));

        // area_end[AREA]
        LARGE_PARAMS.put(R.id.area_end, AbstractMarkTemplate.generateLayoutParams(
                1, 0f, 0f, Gravity.END | Gravity.CENTER_VERTICAL, 5,
                10, 0, 0, 0));
    }

    /**
     * Looks up the child's lp.h in the table for the current level and falls back to lp when there
     * is no entry. For example, level 3 with R.id.area_title returns the large-table object.
     */
    @Override
    public LayoutParams getLayoutParams(View child) {
        LayoutParams lp = getChildViewLayoutParamsSafe(child);

        int childId = lp.h;
        int level = getLevel();
        // Any level other than 1, including 0, uses LARGE_PARAMS.
        LayoutParams ret = level == 1
                ? NORMAL_PARAMS.get(childId)
                : LARGE_PARAMS.get(childId);
        // A non-null result is the shared static entry itself, not a copy, so changes to it would
        // affect every instance.
        if (ret != null) {
            return ret;
        }

        return lp;
    }

    /**
     * Uses the single-id form of addAuxiliaryView, after the base hook, for the one helper view
     * listed in both tables.
     */
    @Override
    public void onAddAuxiliaryViews(ViewGroup parent) {
        super.onAddAuxiliaryViews(parent);

        addAuxiliaryView(parent, mContext, R.id.view_auxiliary);
    }

    @Override
    public void onPreBuildViewTree(ViewGroup parent) {
        super.onPreBuildViewTree(parent);

        // Counted after super.onPreBuildViewTree, so children that hook inserts are included.
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            LayoutParams srcLp = getChildViewLayoutParamsSafe(child);
            // When the child has no table entry this is the same object as srcLp.
            LayoutParams targetLp = getLayoutParams(child);
            // The three setters run in this order for each child before the loop moves to the next
            // child.
            setGravity(srcLp, targetLp);
            setMargin(srcLp, targetLp);
            setPriority(srcLp, targetLp);
        }
    }
}
