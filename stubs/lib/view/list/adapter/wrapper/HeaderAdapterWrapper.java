// Stand-in for a list header-wrapper type (library not served); the app only declares a field of it.
package lib.view.list.adapter.wrapper;

public class HeaderAdapterWrapper {
}
