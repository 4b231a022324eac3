/*
 * Supplies fixed layout parameters to the children of a flexible layout, chosen per child from one
 * of two static tables built once in the static initializer and keyed by resource id. getLevel()
 * picks the table: level 1 reads the normal table, and any other level reads the large one.
 * onAddAuxiliaryViews inserts two helper views whose ids have entries in both tables.
 * onPreBuildViewTree then walks every child, pairing its own parameters with the table entry. A
 * child whose key has no entry keeps its own parameters.
 */
package miuix.flexible.template;

import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.miui.securitycore.R;

public class NotificationTemplate extends AbstractMarkTemplate {

    /**
     * Table used when getLevel() returns 1. Each entry is one shared static object that every
     * instance returns by reference.
     */
    private static final SparseArray<LayoutParams> NORMAL_PARAMS = new SparseArray<>();
    /**
     * Table used for every other level. It holds the same eight ids as the normal table, but
     * view_auxiliary and area_head swap the fifth arguments 0 and 1, and area_comment and
     * area_content swap 5 and 6.
     */
    private static final SparseArray<LayoutParams> LARGE_PARAMS = new SparseArray<>();

    static {
        // !!! NOTE: Please attach priority to ALL of the VIEWs: areas and sections !!!
        ///////////////////////////////////////////////////////////////////////////////////////////////
        // normal params
        // area_head[AREA]
        NORMAL_PARAMS.put(R.id.area_head, AbstractMarkTemplate.generateLayoutParams(
                1, 0f, 0f, Gravity.TOP, 0,
                0, 0, 16, 0));

        // view_auxiliary[SECTION]
        NORMAL_PARAMS.put(R.id.view_auxiliary, AbstractMarkTemplate.generateLayoutParams(
                2, 0f, 1f, 0, 1));

        // area_title[AREA]
        NORMAL_PARAMS.put(R.id.area_title, AbstractMarkTemplate.generateLayoutParams(
                3, 0f, 0f, Gravity.CENTER_VERTICAL, 2,
                0, 0, 0, 0));

        // area_title_comment[AREA]
        LayoutParams titleCommentParams = AbstractMarkTemplate.generateLayoutParams(
                3, 0f, 0f, Gravity.CENTER_VERTICAL, 3);
        // SparseArray stores the reference, not a copy, so these follow-up changes reach the table
        // whether they are made before or after the put.
        titleCommentParams.a(8, 0, 0);
        titleCommentParams.f = 1;
        NORMAL_PARAMS.put(R.id.area_title_comment, titleCommentParams);

        // Entry for the second helper view added in onAddAuxiliaryViews. It is the only normal
        // entry whose first float argument is 1f.
        NORMAL_PARAMS.put(R.id.view_auxiliary2, AbstractMarkTemplate.generateLayoutParams(
                3, 1f, 0f, 0, 4));

        // area_comment[AREA]
        LayoutParams commentParams = AbstractMarkTemplate.generateLayoutParams(
                3, 0f, 0f, Gravity.CENTER_VERTICAL, 5);
        // This entry is built and adjusted like the title comment above, with fifth argument 5, so
        // it comes after view_auxiliary2 (4) and before area_content (6).
        commentParams.a(8, 0, 0);
        commentParams.f = 1;
        NORMAL_PARAMS.put(R.id.area_comment, commentParams);

        // area_content[AREA]
        NORMAL_PARAMS.put(R.id.area_content, AbstractMarkTemplate.generateLayoutParams(
                2, 0f, 0f, 0, 6,
                0, 10, 0, 0));

        // area_end[AREA]
        LayoutParams endParams = AbstractMarkTemplate.generateLayoutParams(
                1, 0f, 0f, Gravity.CENTER, 7);
        // In the normal table area_end uses the five-argument form followed by a(10, 0, 0). The
        // large table instead passes 10, 0, 0, 0 to the nine-argument form.
        endParams.a(10, 0, 0);
        NORMAL_PARAMS.put(R.id.area_end, endParams);

        ///////////////////////////////////////////////////////////////////////////////////////////////
        // large params
        // view_auxiliary[SECTION]
        LARGE_PARAMS.put(R.id.view_auxiliary, AbstractMarkTemplate.generateLayoutParams(
                2, 0f, 1f, 0, 0));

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
                2, 0f, 0f, Gravity.CENTER_VERTICAL, 3);
        // Compared with the normal entry, the first argument drops from 3 to 2, and a() receives
        // (0, 4, 0) instead of (8, 0, 0).
        largeTitleCommentParams.a(0, 4, 0);
        largeTitleCommentParams.f = 1;
        LARGE_PARAMS.put(R.id.area_title_comment, largeTitleCommentParams);

        // Both float arguments are 0f here, while the normal entry for view_auxiliary2 uses 1f in
        // the first.
        LARGE_PARAMS.put(R.id.view_auxiliary2, AbstractMarkTemplate.generateLayoutParams(
                2, 0f, 0f, 0, 4));

        // area_content[AREA]
        LARGE_PARAMS.put(R.id.area_content, AbstractMarkTemplate.generateLayoutParams(
                2, 0f, 0f, 0, 5,
                0, 10, 0, 0));

        // area_comment[AREA]
        LayoutParams largeCommentParams = AbstractMarkTemplate.generateLayoutParams(
                2, 0f, 0f, 0, 6);
        // Unlike the normal area_comment, this entry passes 0 instead of Gravity.CENTER_VERTICAL,
        // and uses a(0, 4, 0) instead of a(8, 0, 0).
        largeCommentParams.a(0, 4, 0);
        largeCommentParams.f = 1;
        LARGE_PARAMS.put(R.id.area_comment, largeCommentParams);

        // area_end[AREA]
        LARGE_PARAMS.put(R.id.area_end, AbstractMarkTemplate.generateLayoutParams(
                1, 0f, 0f, Gravity.CENTER, 7,
                10, 0, 0, 0));
    }

    /**
     * Returns the table entry keyed by the child's lp.h, or else the child's own parameters. For
     * example, at level 1 a key equal to R.id.area_end returns endParams, while at level 2 an
     * unlisted key falls through to lp.
     */
    @Override
    public LayoutParams getLayoutParams(View child) {
        LayoutParams lp = getChildViewLayoutParamsSafe(child);

        int childId = lp.h;
        int level = getLevel();
        // Only a level of exactly 1 selects the normal table; 0, 2 or any other value reads the
        // large table.
        LayoutParams ret = level == 1
                ? NORMAL_PARAMS.get(childId)
                : LARGE_PARAMS.get(childId);
        // SparseArray.get gives null when the key has no entry in the chosen table.
        if (ret != null) {
            return ret;
        }

        return lp;
    }

    /**
     * Runs the base hook first, then adds view_auxiliary before view_auxiliary2, so both helper
     * views exist before onPreBuildViewTree looks up their entries.
     */
    @Override
    public void onAddAuxiliaryViews(ViewGroup parent) {
        super.onAddAuxiliaryViews(parent);

        addAuxiliaryView(parent, mContext, R.id.view_auxiliary, -1, 0);
        addAuxiliaryView(parent, mContext, R.id.view_auxiliary2, -1, 0);
    }

    @Override
    public void onPreBuildViewTree(ViewGroup parent) {
        super.onPreBuildViewTree(parent);

        // The count is read after the base hook runs, so any children that hook adds are visited
        // too.
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            LayoutParams srcLp = getChildViewLayoutParamsSafe(child);
            // For a child with no table entry, targetLp is the same object as srcLp, so each
            // setter below receives one object twice.
            LayoutParams targetLp = getLayoutParams(child);
            setGravity(srcLp, targetLp);
            setMargin(srcLp, targetLp);
            setPriority(srcLp, targetLp);
        }
    }
}
