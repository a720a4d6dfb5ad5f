package cn.com.obrafen.views.article2;

import android.view.View;

import org.xmlpull.v1.XmlPullParser;

/**
 * {@link View}的创建实现由此接口进行回调
 */
public interface ViewCreator {

	/**
	 * 当解析某个{@link View}节点时回调此方法
	 *
	 * @param name   节点名称
	 * @param parser xml解析器
	 * @param parent 父节点{@link View}
	 * @return 实际{@link View}
	 */
	public View createView(String name, XmlPullParser parser, View parent);
}
