/*
 * Mirrors the PagerAdapter contract as a standalone base class. Each ViewGroup overload forwards
 * to its View overload, so subclasses override either form. Subclasses supply getCount and
 * isViewFromObject, plus an override of instantiateItem and of destroyItem. notifyDataSetChanged
 * fans out through a DataSetObservable to observers attached via the package-private register
 * method.
 */
package cn.com.obrafen.views.widget;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class ItemPagerAdapter {

  private DataSetObservable observable = new DataSetObservable();

  public static final int POSITION_UNCHANGED = -1;
  public static final int POSITION_NONE = -2;

  public Object instantiateItem(ViewGroup container, int position) {
    // The cast selects the View overload; without it the call would resolve to this same method
    // and recurse.
    return instantiateItem((View) container, position);
  }

  public void startUpdate(ViewGroup container) {
    startUpdate((View) container);
  }

  public void destroyItem(ViewGroup container, int position, Object object) {
    destroyItem((View) container, position, object);
  }

  public void setPrimaryItem(ViewGroup container, int position, Object object) {
    setPrimaryItem((View) container, position, object);
  }

  public void finishUpdate(ViewGroup container) {
    finishUpdate((View) container);
  }

  public void notifyDataSetChanged() {
    observable.notifyChanged();
  }

  public Object instantiateItem(View container, int position) {
    // Reached only when a subclass overrides neither form of instantiateItem.
    throw new UnsupportedOperationException(
            "Required method instantiateItem was not overridden");
  }

  void unregisterDataSetObserver(DataSetObserver observer) {
    observable.unregisterObserver(observer);
  }

  public float getPageWidth(int position) {
    return 1.f;
  }

  public abstract boolean isViewFromObject(View arg0, Object arg1);

  public abstract int getCount();

  public void destroyItem(View container, int position, Object object) {
    throw new UnsupportedOperationException(
            "Required method destroyItem was not overridden");
  }

  /**
   * By default every page is reported as unchanged; subclasses return POSITION_NONE for pages
   * whose content changed.
   */
  public int getItemPosition(Object object) {
    return POSITION_UNCHANGED;
  }

  public CharSequence getPageTitle(int position) {
    return null;
  }

  public void setPrimaryItem(View container, int position, Object object) {
  }

  /**
   * Package-private, so only classes in this package can attach observers.
   */
  void registerDataSetObserver(DataSetObserver observer) {
    observable.registerObserver(observer);
  }

  public void finishUpdate(View container) {
  }

  public void startUpdate(View container) {
  }

  public float getPageWeight(int position) {
    return 1f;
  }

  public Parcelable saveState() {
    return null;
  }

  public void restoreState(Parcelable state, ClassLoader loader) {

  }
}
