/*
 * Maps each child of a flexible layout to fixed layout parameters held in two static tables of six
 * entries, keyed by resource id and built once at class load. Every entry comes straight from
 * generateLayoutParams, with no later adjustment. getLevel() equal to 1 selects the normal table,
 * and any other value selects the large one. onAddAuxiliaryViews adds one helper view listed in
 * both tables. onPreBuildViewTree pairs each child's own parameters with its entry, and unlisted
 * children keep their own.
 */
package miuix.flexible.template;

import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.miui.securitycore.R;

public class SummaryMarkTemplate extends AbstractMarkTemplate {

    /**
     * Level-1 table. Its fifth arguments run 0 to 5 in insertion order, from area_title to
     * area_end, and both area_title and area_comment carry 1f as the second float.
     */
    private static final SparseArray<LayoutParams> NORMAL_PARAMS = new SparseArray<>();
    /**
     * Table for other levels, with the same six ids. view_auxiliary, area_comment and area_status
     * drop their first argument from 3 to 2, and area_comment loses its 1f and Gravity.CENTER.
     */
    private static final SparseArray<LayoutParams> LARGE_PARAMS = new SparseArray<>();

    static {
        // !!! NOTE: Please attach priority to ALL of the child VIEWs: areas and sections !!!
        ///////////////////////////////////////////////////////////////////////////////////////////////
        // normal params
        // area_title[AREA]
        NORMAL_PARAMS.put(R.id.area_title, AbstractMarkTemplate.generateLayoutParams(
                2, 0f, 1f, Gravity.CENTER_VERTICAL, 0));

        // area_content[AREA]
        NORMAL_PARAMS.put(R.id.area_content, AbstractMarkTemplate.generateLayoutParams(
                2, 0f, 0f, 0, 1, 0, 10, 0, 0));

        // view_auxiliary[SECTION]
        NORMAL_PARAMS.put(R.id.view_auxiliary, AbstractMarkTemplate.generateLayoutParams(
                3, 0f, 0f, 0, 2));

        // area_comment[AREA]
        NORMAL_PARAMS.put(R.id.area_comment, AbstractMarkTemplate.generateLayoutParams(
                3, 0f, 1f, Gravity.CENTER, 3, 0,
                10, 0, 0));

        // area_status[SECTION]
        NORMAL_PARAMS.put(R.id.area_status, AbstractMarkTemplate.generateLayoutParams(
                3, 0f, 0f, Gravity.CENTER_VERTICAL, 4, 10, 10, 0, 0));

        // area_end[AREA]
        NORMAL_PARAMS.put(R.id.area_end, AbstractMarkTemplate.generateLayoutParams(
                1, 0f, 0f, Gravity.CENTER, 5, 10, 0,
                0, 0));

        ///////////////////////////////////////////////////////////////////////////////////////////////
        // large params
        // area_title[AREA]
        LARGE_PARAMS.put(R.id.area_title, AbstractMarkTemplate.generateLayoutParams(
                2, 0f, 1f, Gravity.CENTER_VERTICAL, 0));

        // area_content[AREA]
        LARGE_PARAMS.put(R.id.area_content, AbstractMarkTemplate.generateLayoutParams(
                2, 0f, 0f, 0, 1, 0, 10, 0, 0));

        // view_auxiliary[SECTION]
        LARGE_PARAMS.put(R.id.view_auxiliary, AbstractMarkTemplate.generateLayoutParams(
                2, 0f, 0f, 0, 2));

        // area_comment[AREA]
        LARGE_PARAMS.put(R.id.area_comment, AbstractMarkTemplate.generateLayoutParams(
                2, 0f, 0f, 0, 3, 0, 10, 0, 0));

        // area_status[SECTION]
        LARGE_PARAMS.put(R.id.area_status, AbstractMarkTemplate.generateLayoutParams(
                2, 0f, 0f, 0, 4, 0, 10, 0, 0));

        // area_end[AREA]
        LARGE_PARAMS.put(R.id.area_end, AbstractMarkTemplate.generateLayoutParams(
                1, 0f, 0f, Gravity.CENTER, 5, 10, 0,
                0, 0));
    }

    /**
     * Returns the entry for the child's lp.h from the level's table, or lp itself when none
     * exists. For example, level 1 with R.id.area_status gives the normal entry built with 10, 10,
     * 0, 0.
     */
    @Override
    public LayoutParams getLayoutParams(View child) {
        LayoutParams lp = getChildViewLayoutParamsSafe(child);

        int childId = lp.h;
        int level = getLevel();
        // Only level 1 reads NORMAL_PARAMS; every other value reads LARGE_PARAMS.
        LayoutParams ret = level == 1
                ? NORMAL_PARAMS.get(childId)
                : LARGE_PARAMS.get(childId);
        // A null from SparseArray.get means the key is missing from the chosen table.
        if (ret != null) {
            return ret;
        }

        return lp;
    }

    /**
     * Adds the single helper view after the base hook, so it is present when onPreBuildViewTree
     * walks the children.
     */
    @Override
    public void onAddAuxiliaryViews(ViewGroup parent) {
        super.onAddAuxiliaryViews(parent);

        addAuxiliaryView(parent, mContext, R.id.view_auxiliary);
    }

    @Override
    public void onPreBuildViewTree(ViewGroup parent) {
        super.onPreBuildViewTree(parent);

        // Read after the base hook, so children that hook adds are counted.
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            LayoutParams srcLp = getChildViewLayoutParamsSafe(child);
            // Equals srcLp for children without a table entry, so the setters then receive one
            // object twice.
            LayoutParams targetLp = getLayoutParams(child);
            // Gravity, margin and priority are applied in that order, one child at a time.
            setGravity(srcLp, targetLp);
            setMargin(srcLp, targetLp);
            setPriority(srcLp, targetLp);
        }
    }
}
