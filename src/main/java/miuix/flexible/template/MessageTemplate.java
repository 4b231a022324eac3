/*
 * Picks a normal or large message layout from the current level and, once mapping is done, sets
 * the title area's start margin.
 */
package miuix.flexible.template;

import android.view.ViewGroup;

import com.miui.securitycore.R;

import r.d_2;

public class MessageTemplate extends AbstractAreaMappingTemplate {
    @Override
    public int getTemplateResId() {
        // Any level other than 1 selects the large layout; init reads this after creating the
        // level supplier.
        return getLevel() != 1 ? R.layout.template_message_large : R.layout.template_message_normal;
    }

    @Override
    public void onFinishInflate(ViewGroup viewGroup) {
        super.onFinishInflate(viewGroup);
    }

    @Override
    public void onFinishLayoutMapping(ViewGroup viewGroup) {
        // The lookup starts from the group passed in, the host's parent in stub mode; the title
        // area's params must be r.d_2, and its start margin is set to a raw 20.
        super.onFinishLayoutMapping(viewGroup);
        ((d_2) viewGroup.findViewById(R.id.area_title).getLayoutParams()).setMarginStart(20);
    }
}
