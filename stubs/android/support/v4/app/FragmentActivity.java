// Stand-in for the old support-library FragmentActivity, which Glide 3.7.0 names in its with(...) overloads and checks with instanceof.
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
