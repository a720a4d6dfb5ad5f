package cn.com.obrafen.api;

/**
 * Addresses of the user-centre side: its base address (the same setting as {@link ApiUrls})
 * and the pages the register screen opens.
 */
public class UrlMaker {

	public static String getBaseUrl() {
		return ApiUrls.getBaseUrl();
	}

	public static String getAgreementUrl() {
		return ApiUrls.getUserAgreementUrl();
	}

	public static String getPrivacyUrl() {
		return ApiUrls.getPrivacyPolicyUrl();
	}
}
