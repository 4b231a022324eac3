// Stand-in for the vendor framework resource class miui.R.drawable: the platform drawable ids the
// app names, pointed at the app's own placeholder art.
package miui;

public final class R$drawable {
    public static final int action_button_delete_light =
            com.miui.securitycore.R.drawable.action_button_delete_light;
}
