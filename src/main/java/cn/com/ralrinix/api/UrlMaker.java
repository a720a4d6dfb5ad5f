/*
 * Builds each user-centre endpoint by appending a fixed path to the API base address, one static
 * getter per endpoint.
 */
package cn.com.ralrinix.api;

/**
 * Addresses of the user-centre API, under the app's API base address.
 */
public class UrlMaker {

	private static String url(String path) {
		// The pieces are joined with no separator: getLoginUrl() gives the base address followed
		// by api/user/login, so the base has to end with a slash for the address to be well
		// formed.
		return cn.com.obrafen.api.ApiUrls.getBaseUrl() + "api" + path;
	}

	public static String getSendCodeUrl() {
		return url("/user/sendcode");
	}

	public static String getRegisterUrl() {
		return url("/user/register");
	}

	public static String getLoginUrl() {
		return url("/user/login");
	}

	public static String getResetPasswordUrl() {
		return url("/user/resetpwd");
	}

	public static String getFindPasswordUrl() {
		return url("/user/findpwd");
	}

	public static String getModifyPasswordUrl() {
		return url("/user/modifypwd");
	}

	public static String getModifyUserUrl() {
		return url("/user/modify");
	}

	public static String getUserListUrl() {
		return url("/user/list");
	}

	public static String getFollowUrl() {
		return url("/user/follow");
	}

	public static String getUnfollowUrl() {
		return url("/user/unfollow");
	}

	public static String getUserCardsUrl() {
		return url("/card/user");
	}

	public static String getSquareCardsUrl() {
		return url("/card/square");
	}

	public static String getArticleCardsUrl() {
		return url("/card/article");
	}

	public static String getCardUrl() {
		return url("/card/get");
	}

	public static String getPostCommentUrl() {
		return url("/card/add");
	}

	public static String getDeleteCardUrl() {
		return url("/card/delete");
	}

	public static String getFavoriteUrl() {
		return url("/card/fav");
	}

	public static String getCancelFavoriteUrl() {
		return url("/card/unfav");
	}

	public static String getCommentsUrl() {
		return url("/card/comments");
	}

	/**
	 * CardService.addComment posts here; writing a card itself goes through PostCommentRequest.
	 */
	public static String getAddCommentUrl() {
		return url("/card/comment");
	}

	public static String getCoinUrl() {
		return url("/coin/balance");
	}

	/**
	 * These coin rules are what CardService.getRecommendList fetches.
	 */
	public static String getCoinRulesUrl() {
		return url("/coin/rules");
	}

	/**
	 * Fetched by CardService.getUserList, which parses the answer as CoinInfo.
	 */
	public static String getGoodsUrl() {
		return url("/coin/goods");
	}

	public static String getBuyGoodsUrl() {
		return url("/coin/buy");
	}

	public static String getBookInfoUrl() {
		return url("/book/info");
	}
}
