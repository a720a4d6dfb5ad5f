/*
 * Holds the app-wide settings as plain fields: int flags, where Java starts every unset flag at 0
 * (off), and strings that start out empty. Some values have only a getter and others only a
 * setter. flurryKey and weixinAppId are the two that can be both written and read through this
 * class. The object is Serializable through Entry, so a copy can be saved and read back whole.
 */
package cn.com.drararel.model;

/**
 * App-wide settings read from the configuration at start (share, login, layout and key flags).
 * Flags are ints where 1 means on; a flag nobody set reads 0.
 */
public class UserInfo extends Entry {
	/**
	 * Saved copies are read back only when this value matches. A change to the fields that breaks
	 * the stored form needs a new value.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The int flags need no initializer: any flag nobody set reads 0, which callers take as off.
	 */
	private int addColumn;
	private int alignBar;
	private int fixFirst;
	private int hasCoin;
	private int hasQq;
	private int hasSina;
	private int hasSingleView;
	private int hasSubscribe;
	private int hasWeixin;
	private int indexPager;
	private int layoutStyle;
	private int loginMode;
	private int loginType;
	private int navHide;
	private int navbarBgChange;
	private int notifyOnScroll;
	private int shareWeibo;
	private int skipFirstTag;
	private int status;
	private int style;
	private int subscribeMode;
	private int syncUser;
	private int templateVersion;
	private int weiboShareType;
	private int weiboUid;
	/**
	 * Strings start as "" rather than null, so a getter such as getAppKey returns "" when nothing
	 * was set. A setter handed null still stores null, and the getter then returns it.
	 */
	private String appKey = "";
	private String cacheFileName = "";
	private String flurryKey = "";
	private String parseAppId = "";
	private String parseClientId = "";
	private String qqAppId = "";
	private String shareAppKey = "";
	private String umengKey = "";
	private String weiboAppId = "";
	private String weiboAppIdGoogle = "";
	private String weixinAppId = "";
	private String weixinAppIdGoogle = "";
	private String weixinAppSecret = "";
	private String weixinPartnerId = "";
	private String weixinPublicNumber = "";

	public int getAddColumn() {
		return addColumn;
	}

	public int getFixFirst() {
		return fixFirst;
	}

	public int getLayoutStyle() {
		return layoutStyle;
	}

	public int getLoginMode() {
		return loginMode;
	}

	public int getLoginType() {
		return loginType;
	}

	public int getNotifyOnScroll() {
		return notifyOnScroll;
	}

	public int getShareWeibo() {
		return shareWeibo;
	}

	public int getSkipFirstTag() {
		return skipFirstTag;
	}

	public int getStatus() {
		return status;
	}

	public int getStyle() {
		return style;
	}

	public int getSubscribeMode() {
		return subscribeMode;
	}

	public int getSyncUser() {
		return syncUser;
	}

	public int getWeiboShareType() {
		return weiboShareType;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getFlurryKey() {
		return flurryKey;
	}

	public String getShareAppKey() {
		return shareAppKey;
	}

	/**
	 * weixinAppIdGoogle is a separate field. Setting it leaves this value unchanged.
	 */
	public String getWeixinAppId() {
		return weixinAppId;
	}

	public void setAlignBar(int alignBar) {
		this.alignBar = alignBar;
	}

	public void setHasCoin(int hasCoin) {
		this.hasCoin = hasCoin;
	}

	public void setHasQq(int hasQq) {
		this.hasQq = hasQq;
	}

	public void setHasSina(int hasSina) {
		this.hasSina = hasSina;
	}

	public void setHasSingleView(int hasSingleView) {
		this.hasSingleView = hasSingleView;
	}

	public void setHasSubscribe(int hasSubscribe) {
		this.hasSubscribe = hasSubscribe;
	}

	public void setHasWeixin(int hasWeixin) {
		this.hasWeixin = hasWeixin;
	}

	public void setIndexPager(int indexPager) {
		this.indexPager = indexPager;
	}

	public void setNavHide(int navHide) {
		this.navHide = navHide;
	}

	public void setNavbarBgChange(int navbarBgChange) {
		this.navbarBgChange = navbarBgChange;
	}

	public void setTemplateVersion(int templateVersion) {
		this.templateVersion = templateVersion;
	}

	public void setWeiboUid(int weiboUid) {
		this.weiboUid = weiboUid;
	}

	public void setCacheFileName(String cacheFileName) {
		this.cacheFileName = cacheFileName;
	}

	/**
	 * The setter's name differs from the getter's, but it writes flurryKey, the same field
	 * getFlurryKey returns. A value set here is read back there.
	 */
	public void setFlurryApiKey(String flurryKey) {
		this.flurryKey = flurryKey;
	}

	public void setParseAppId(String parseAppId) {
		this.parseAppId = parseAppId;
	}

	public void setParseClientId(String parseClientId) {
		this.parseClientId = parseClientId;
	}

	public void setQqAppId(String qqAppId) {
		this.qqAppId = qqAppId;
	}

	public void setUmengKey(String umengKey) {
		this.umengKey = umengKey;
	}

	public void setWeiboAppId(String weiboAppId) {
		this.weiboAppId = weiboAppId;
	}

	public void setWeiboAppIdGoogle(String weiboAppIdGoogle) {
		this.weiboAppIdGoogle = weiboAppIdGoogle;
	}

	public void setWeixinAppId(String weixinAppId) {
		this.weixinAppId = weixinAppId;
	}

	public void setWeixinAppIdGoogle(String weixinAppIdGoogle) {
		this.weixinAppIdGoogle = weixinAppIdGoogle;
	}

	public void setWeixinAppSecret(String weixinAppSecret) {
		this.weixinAppSecret = weixinAppSecret;
	}

	public void setWeixinPartnerId(String weixinPartnerId) {
		this.weixinPartnerId = weixinPartnerId;
	}

	public void setWeixinPublicNumber(String weixinPublicNumber) {
		this.weixinPublicNumber = weixinPublicNumber;
	}

}
