/*
 * Acts as a delegate that puts a host ViewGroup's children into a template layout. init reads the
 * view-stub flag, creates the level supplier and inflates the template root without attaching it.
 * onFinishInflate moves each host child into the template area named by its layout params. It then
 * either adds the root inside the host or, in stub mode, leaves onAttachedToWindow to swap the
 * host out of its own parent for the root. Both paths end in the onFinishLayoutMapping hook, while
 * onMeasure and onLayout stack the host's children at its padding.
 */
package miuix.flexible.template;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import miuix.flexible.template.level.FontLevelSupplier;
import miuix.flexible.view.HyperCellLayout;

public abstract class AbstractAreaMappingTemplate implements a_2 {
    protected Context mContext;
    private ViewGroup mRoot;
    /**
     * Defaults to true, so the root replaces the host in its parent unless the styled attribute at
     * index 4 turns this off; a null attribute set keeps the default.
     */
    private boolean mIsViewStub = true;
    private ba.a_2 mLevelSupplier;
    private ca.b_2 mLevelCallback;

    public abstract int getTemplateResId();

    /**
     * Takes start-relative edges and mirrors them in RTL: with parentWidth 300, left 16 and right
     * 116, the view spans 184 to 284.
     */
    private void layoutChildView(View view, boolean isRtl, int parentWidth, int left, int top, int right, int bottom) {
        view.layout(isRtl ? parentWidth - right : left, top, isRtl ? parentWidth - left : right, bottom);
    }

    private void replaceSelfWithView(View view, ViewGroup self, ViewGroup parent) {
        // The index is read before removal so the root lands at the host's former position, and
        // the host's layout params are reused so the root is sized in the parent as the host was.
        int indexOfChild = parent.indexOfChild(self);
        parent.removeViewInLayout(self);
        ViewGroup.LayoutParams layoutParams = self.getLayoutParams();
        if (layoutParams != null) {
            parent.addView(view, indexOfChild, layoutParams);
        } else {
            parent.addView(view, indexOfChild);
        }
    }

    public void applyLevel() {
    }

    public ba.a_2 createLevelSupplier() {
        return new FontLevelSupplier(this.mContext);
    }

    /**
     * Only a HyperCellLayout can resolve an area id; any other group yields null.
     */
    public View findViewByAreaId(ViewGroup viewGroup, int areaId) {
        if (viewGroup instanceof HyperCellLayout) {
            return ((HyperCellLayout) viewGroup).a(areaId);
        }
        return null;
    }

    @Override
    public int getLevel() {
        // The supplier is assigned in init, so calling this earlier throws a NullPointerException.
        return this.mLevelSupplier.getLevel();
    }

    @Override
    public void init(ViewGroup viewGroup, Context context, AttributeSet attributeSet) {
        this.mContext = context;
        if (attributeSet != null) {
            TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, z9.a_2.a);
            int indexCount = obtainStyledAttributes.getIndexCount();
            for (int i = 0; i < indexCount; i++) {
                int index = obtainStyledAttributes.getIndex(i);
                // Attribute index 4 holds the view-stub flag
                if (index == 4) {
                    this.mIsViewStub = obtainStyledAttributes.getBoolean(index, false);
                }
            }
            obtainStyledAttributes.recycle();
        }
        // The supplier must exist before inflation because getTemplateResId may call getLevel, as
        // MessageTemplate's does.
        this.mLevelSupplier = createLevelSupplier();
        // Inflating with the host as parent but without attaching gives the root layout params
        // generated by the host, which addView in onFinishInflate keeps and replaceSelfWithView
        // swaps for the host's own.
        this.mRoot = (ViewGroup) LayoutInflater.from(context).inflate(getTemplateResId(), viewGroup, false);
    }

    @Override
    public void onAttachedToWindow(ViewGroup viewGroup) {
        if (this.mIsViewStub) {
            // In stub mode the host needs a parent: a null parent fails at parent.indexOfChild.
            ViewGroup parent = (ViewGroup) viewGroup.getParent();
            replaceSelfWithView(this.mRoot, viewGroup, parent);
            // The hook gets the parent here, since the host has just left the tree.
            onFinishLayoutMapping(parent);
        }
    }

    @Override
    public void onConfigurationChanged(ViewGroup viewGroup, Configuration configuration) {
    }

    @Override
    public void onDetachedFromWindow(ViewGroup viewGroup) {
    }

    @Override
    public void onFinishInflate(ViewGroup viewGroup) {
        int childCount = viewGroup.getChildCount();
        // Children are copied out first because moving one into an area removes it from the host
        // and would shift the indices of a live loop.
        View[] viewArr = new View[childCount];
        for (int i = 0; i < childCount; i++) {
            viewArr[i] = viewGroup.getChildAt(i);
        }
        for (int i = 0; i < childCount; i++) {
            View view = viewArr[i];
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Each child's params must be ca.a_2 or the cast throws; field h is the area id
            // searched for in the root, and a child whose area is missing stays in the host.
            ViewGroup area = (ViewGroup) this.mRoot.findViewById(((ca.a_2) layoutParams).h);
            if (area != null) {
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                // Any views already in the area are dropped, so the moved child is its only view
                // and keeps its own layout params.
                area.removeAllViews();
                area.addView(view, layoutParams);
            }
        }
        // Without stub mode the root joins any children left in the host and is mapped at once; in
        // stub mode both steps wait for onAttachedToWindow.
        if (!this.mIsViewStub) {
            viewGroup.addView(this.mRoot);
            onFinishLayoutMapping(viewGroup);
        }
        // Runs after the children are in their areas; in stub mode the root is not in the tree yet
        // at this point.
        applyLevel();
    }

    public void onFinishLayoutMapping(ViewGroup viewGroup) {
    }

    @Override
    public void onLayout(ViewGroup viewGroup, boolean changed, int left, int top, int right, int bottom) {
        // Children are repositioned on every layout pass. Each one is placed at the top
        // and start padding, so they overlap.
        {
            int childCount = viewGroup.getChildCount();
            // Value 1 is View.LAYOUT_DIRECTION_RTL; the width passed on is the host's own, so
            // mirroring is against the host's edges.
            boolean isRtl = viewGroup.getLayoutDirection() == 1;
            int width = right - left;
            for (int i = 0; i < childCount; i++) {
                int paddingStart = viewGroup.getPaddingStart();
                int paddingTop = viewGroup.getPaddingTop();
                View childAt = viewGroup.getChildAt(i);
                layoutChildView(childAt, isRtl, width, paddingStart, paddingTop, childAt.getMeasuredWidth() + paddingStart, childAt.getMeasuredHeight() + paddingTop);
            }
        }
    }

    @Override
    public int[] onMeasure(ViewGroup viewGroup, int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int childCount = viewGroup.getChildCount();
        int availableWidth = (width - viewGroup.getPaddingStart()) - viewGroup.getPaddingEnd();
        int availableHeight = (height - viewGroup.getPaddingTop()) - viewGroup.getPaddingBottom();
        int maxChildWidth = 0;
        int maxChildHeight = 0;
        for (int i = 0; i < childCount; i++) {
            View childAt = viewGroup.getChildAt(i);
            // Each child gets the host's size minus padding with the host's own modes, so an
            // UNSPECIFIED host measures its children unbounded too.
            childAt.measure(View.MeasureSpec.makeMeasureSpec(availableWidth, widthMode), View.MeasureSpec.makeMeasureSpec(availableHeight, heightMode));
            maxChildWidth = Math.max(maxChildWidth, childAt.getMeasuredWidth());
            maxChildHeight = Math.max(maxChildHeight, childAt.getMeasuredHeight());
        }
        // 1073741824 is MeasureSpec.EXACTLY; in any other mode the host wraps its widest child,
        // e.g. AT_MOST 400 with padding 16 on each side measures children against 368, and a
        // 200-wide child gives 232.
        if (widthMode != 1073741824) {
            width = viewGroup.getPaddingEnd() + viewGroup.getPaddingStart() + maxChildWidth;
        }
        // Height follows the same rule independently, so width and height can come from different
        // children.
        int measuredHeight = heightMode != 1073741824 ? viewGroup.getPaddingBottom() + viewGroup.getPaddingTop() + maxChildHeight : height;
        return new int[]{width, measuredHeight};
    }

    @Override
    public void onViewAdded(ViewGroup viewGroup, View view) {
    }

    @Override
    public void onViewRemoved(ViewGroup viewGroup, View view) {
    }

    @Override
    public void setLevelCallback(ca.b_2 callback) {
        // Setting a callback re-runs applyLevel, which does nothing here and is left to
        // subclasses.
        this.mLevelCallback = callback;
        applyLevel();
    }
}
