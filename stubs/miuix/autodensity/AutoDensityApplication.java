// Stand-in for the vendor UI library's auto-density Application base (miuix.autodensity). Its
// density adjustment is a device feature; here it is a plain Application.
package miuix.autodensity;

import android.app.Application;

public class AutoDensityApplication extends Application {
}
