/*
 * Static slots that hold shared listeners, a coin rule list and an activity class, so separate
 * screens can reach them; clearAll sets every slot back to null except activityClass.
 */
package cn.com.ralrinix;

import cn.com.ralrinix.listener.CardListener;
import cn.com.ralrinix.listener.CoinListener;
import cn.com.ralrinix.listener.UserListener;
import cn.com.ralrinix.model.CoinRuleList;

public class ModuleRefs {
    public static CoinListener myCoinAdapter;
    public static UserListener firstHelper;
    public static UserListener secondHelper;
    public static CardListener cardHelper;
    public static CoinRuleList cardRepo;
    public static Class<?> activityClass;

    public static void clearAll() {
        myCoinAdapter = null;
        firstHelper = null;
        secondHelper = null;
        cardHelper = null;
        cardRepo = null;
    }
}
