package cn.com.obrafen.api;

/**
 * Addresses of the user-centre side: the pages the register screen opens (see {@link ApiUrls}).
 */
public class UrlMaker {

	public static String getAgreementUrl() {
		return ApiUrls.getUserAgreementUrl();
	}

	public static String getPrivacyUrl() {
		return ApiUrls.getPrivacyPolicyUrl();
	}
}
