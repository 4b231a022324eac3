// Stand-in for the vendor framework's android.security.ChooseLockSettingsHelper; the app only
// declares a field of this type and calls none of its members.
package android.security;

public class ChooseLockSettingsHelper {
}
