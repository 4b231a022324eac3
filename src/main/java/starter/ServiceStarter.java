/*
 * Starts a service on behalf of the given user instead of the caller's own.
 */
package starter;

import android.content.Context;
import android.content.Intent;
import android.os.UserHandle;

public class ServiceStarter {
    public static void startService(Context context, Intent intent, UserHandle user) {
        context.startServiceAsUser(intent, user);
    }
}
