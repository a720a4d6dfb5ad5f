// Stand-in for the old support-library Fragment, which Glide 3.7.0 names in its with(...) overloads (the support library is not on the class path).
package android.support.v4.app;

public class Fragment {
}
