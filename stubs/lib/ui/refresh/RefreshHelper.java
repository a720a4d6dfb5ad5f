// Stand-in for a pull-to-refresh helper type (library not served); the app only declares a field of it.
package lib.ui.refresh;

public class RefreshHelper {
}
