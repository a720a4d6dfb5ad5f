/*
 * Most calls post one data field holding a JSON object made by json(), run it through run() over
 * HTTP only, and hand the parsed Entry to a DataCallback, or null when the load fails. A Parser
 * picks the model for each answer, and a Result reads the finished request only inside
 * fetchFinished. Card-list answers with a zero code are also kept as raw JSON text in a
 * CacheDbHelper keyed by cursor or article id, and cacheOnly calls answer from that store without
 * a request. Account calls go through userRequest and runUser and answer an ArticleInfo holding
 * the user.
 */
package cn.com.ralrinix.api;

import android.content.Context;
import android.text.TextUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cn.com.drararel.api.BaseRequest;
import cn.com.drararel.listener.FetchDataListener;
import cn.com.drararel.model.ArticleInfo;
import cn.com.drararel.model.Entry;
import cn.com.drararel.model.OperationResult;
import cn.com.drararel.util.AppUtil;
import cn.com.obrafen.api.JsonRequest;
import cn.com.ralrinix.ModuleRefs;
import cn.com.ralrinix.db.ArticleRepository;
import cn.com.ralrinix.db.CacheDbHelper;
import cn.com.ralrinix.db.CommentDbHelper;
import cn.com.ralrinix.db.RecommendUserDb;
import cn.com.ralrinix.db.UserDbHelper;
import cn.com.ralrinix.listener.DataCallback;
import cn.com.ralrinix.model.BookItem;
import cn.com.ralrinix.model.CardList;
import cn.com.ralrinix.model.CardList.CardItem;
import cn.com.ralrinix.model.CoinBalance;
import cn.com.ralrinix.model.CoinInfo;
import cn.com.ralrinix.model.CommentData;
import cn.com.ralrinix.model.RecommendList;
import cn.com.ralrinix.model.RecommendUserList;
import cn.com.ralrinix.model.RecommendUserList.RecommendUser;

/**
 * The user-centre requests: cards, comments, follows, coins, codes and passwords. Each answer
 * reaches its callback on the main thread; a failed request answers null.
 */
public class CardService {

	/**
	 * One instance for the process; it keeps the application context, so the first caller's
	 * activity is not held.
	 */
	private static CardService instance;
	private Context context;

	private CardService(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized CardService getInstance(Context context) {
		if (instance == null) {
			instance = new CardService(context);
		}
		return instance;
	}

	/**
	 * get() is called only from fetchFinished after a successful load, so it may read what the
	 * request parsed and stored.
	 */
	interface Result {
		Entry get();
	}

	interface Parser {
		Entry parse(JSONObject json);
	}

	/**
	 * A POST of one "data" JSON field whose answer parser reads; answer[0] gets the answer's
	 * text, for the caches.
	 */
	private static JsonRequest<Entry> request(String url, JSONObject data, final Parser parser,
			final String[] answer) {
		// All parameters travel as one form field named data, holding the whole JSON object as
		// text.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("data", data.toString()));
		return new JsonRequest<Entry>(url, Entry.class) {
			@Override
			public Entry parse(JSONObject json) {
				return parser.parse(json);
			}

			@Override
			protected void saveData(String json) {
				answer[0] = json;
			}
		}.post(params);
	}

	/**
	 * Runs request and hands result.get() (null on failure) to callback.
	 */
	void run(BaseRequest request, final Result result, final DataCallback callback) {
		// USE_HTTP_ONLY sends each call to the network; the caches here are written and read by
		// this class itself.
		request.load(context, BaseRequest.FetchPolicy.USE_HTTP_ONLY, new FetchDataListener() {
			@Override
			public void fetchFinished(boolean success, boolean modify) {
				if (callback != null) {
					// On failure result.get() is not called at all, so no cache is written for a
					// failed request.
					callback.setData(success ? result.get() : null);
				}
			}
		});
	}

	private void post(String url, JSONObject data, Parser parser,
			final CacheDbHelper cache, final String cacheKey, final DataCallback callback) {
		final String[] answer = new String[1];
		final JsonRequest<Entry> request = request(url, data, parser, answer);
		run(request, new Result() {
			@Override
			public Entry get() {
				Entry entry = request.getEntry();
				// Only a CardList with code 0 is kept, so an error answer never replaces a good
				// cached page; a square page fetched with cursor "20" is stored under key "20" in
				// UserDbHelper.
				if (cache != null && entry instanceof CardList
						&& ((CardList) entry).getResult().getCode() == 0) {
					cache.put(cacheKey, answer[0]);
				}
				return entry;
			}
		}, callback);
	}

	private void post(String url, JSONObject data, Parser parser, DataCallback callback) {
		post(url, data, parser, null, null, callback);
	}

	/**
	 * Takes keys and values in alternating order, turning null values into empty strings:
	 * json("uid", null, "cursor", "0") gives {"uid":"","cursor":"0"}. An odd number of arguments
	 * throws when the last key has no value.
	 */
	static JSONObject json(String... keysAndValues) {
		JSONObject json = new JSONObject();
		try {
			for (int i = 0; i < keysAndValues.length; i += 2) {
				json.put(keysAndValues[i], keysAndValues[i + 1] == null ? "" : keysAndValues[i + 1]);
			}
		} catch (JSONException e) {
			// JSONException is checked, so it is rethrown unchecked to keep json() usable inline
			// in call arguments.
			throw new IllegalArgumentException(e);
		}
		return json;
	}

	private static final Parser CARDS = new Parser() {
		@Override
		public Entry parse(JSONObject json) {
			return new CardList(json);
		}
	};

	/**
	 * RESULT serves the calls whose answer is only a result code, read by CardList.parseResult.
	 */
	private static final Parser RESULT = new Parser() {
		@Override
		public Entry parse(JSONObject json) {
			return CardList.parseResult(json);
		}
	};

	private String token() {
		return AppUtil.getToken(context);
	}

	/**
	 * A user's cards from cursor ("0" is the first page); cacheOnly answers the kept first page.
	 */
	public void getUserCards(String uid, String cursor, boolean cacheOnly, DataCallback callback) {
		// The kept pages are the current user's own.
		CommentDbHelper cache = TextUtils.equals(uid, AppUtil.getUid(context)) ? CommentDbHelper.getInstance(context) : null;
		if (cacheOnly) {
			// cacheOnly answers synchronously, before this method returns, unlike the network
			// path.
			callback.setData(cache == null ? null : cache.getCardList(cursor));
			return;
		}
		// The cursor doubles as the cache key, so each page fetched is kept under its own cursor.
		post(UrlMaker.getUserCardsUrl(), json("uid", uid, "cursor", cursor, "viewer", AppUtil.getUid(context)),
				CARDS, cache, cursor, callback);
	}

	/**
	 * The square's cards from cursor ("0" is the first page).
	 */
	public void getSquareCards(String cursor, boolean cacheOnly, DataCallback callback) {
		if (cacheOnly) {
			callback.setData(UserDbHelper.getInstance(context).getCardList(cursor));
			return;
		}
		post(UrlMaker.getSquareCardsUrl(), json("cursor", cursor, "viewer", AppUtil.getUid(context)),
				CARDS, UserDbHelper.getInstance(context), cursor, callback);
	}

	/**
	 * The cards written on an article.
	 */
	public void fetchCardList(String articleId, String uid, DataCallback callback) {
		// An article's cards are cached under the article id, one entry per article rather than
		// per page.
		post(UrlMaker.getArticleCardsUrl(), json("articleid", articleId, "viewer", uid), CARDS,
				ArticleRepository.getInstance(context), articleId, callback);
	}

	public void getCard(String cardId, DataCallback callback) {
		post(UrlMaker.getCardUrl(), json("cardid", cardId, "viewer", AppUtil.getUid(context)), CARDS,
				callback);
	}

	/**
	 * Writes a card (on an article when its article id is set).
	 */
	public void addCard(CardItem card, DataCallback callback) {
		final PostCommentRequest request = new PostCommentRequest(card);
		run(request, new Result() {
			@Override
			public Entry get() {
				return request.getResult();
			}
		}, callback);
	}

	public void deleteCard(String uid, String cardId, DataCallback callback) {
		post(UrlMaker.getDeleteCardUrl(), json("uid", uid, "token", token(), "cardid", cardId), RESULT,
				callback);
	}

	public void favorite(String uid, String cardId, DataCallback callback) {
		post(UrlMaker.getFavoriteUrl(), json("uid", uid, "cardid", cardId), RESULT, callback);
	}

	public void cancelFavorite(String uid, String cardId, DataCallback callback) {
		post(UrlMaker.getCancelFavoriteUrl(), json("uid", uid, "cardid", cardId), RESULT, callback);
	}

	/**
	 * The comments of cards, one item per card; fromId > 0 asks for those older than that comment.
	 */
	public void getComments(List<CardItem> cards, int fromId, boolean cacheOnly, DataCallback callback) {
		JSONArray ids = new JSONArray();
		for (CardItem card : cards) {
			ids.put(card.getId());
		}
		// fromId is sent as a string: 0 gives "from":"0".
		JSONObject data = json("from", "" + fromId);
		try {
			// cardids holds the ids in the order of cards, one entry per card.
			data.put("cardids", ids);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		post(UrlMaker.getCommentsUrl(), data, new Parser() {
			@Override
			public Entry parse(JSONObject json) {
				return new CommentData(json);
			}
		}, callback);
	}

	public void addComment(CommentData.ReplyRequest comment, DataCallback callback) {
		post(UrlMaker.getAddCommentUrl(), json("uid", comment.getUid(), "cardid", comment.getCardId(),
				"content", comment.getContent(), "time", comment.getTime()), RESULT, callback);
	}

	public void followUsers(String uid, List<RecommendUser> users, boolean notifyGlobal,
			DataCallback callback) {
		final FollowUsersRequest request = new FollowUsersRequest(uid, users, notifyGlobal);
		run(request, new Result() {
			@Override
			public Entry get() {
				return request.getResult();
			}
		}, callback);
	}

	/**
	 * Unfollows users; on success the module's user listeners hear the count.
	 */
	public void unfollowUsers(String uid, List<RecommendUser> users, final boolean notifyGlobal,
			final DataCallback callback) {
		JSONArray auid = new JSONArray();
		for (RecommendUser user : users) {
			// Each unfollowed user is sent as an object {"uid": ...} inside the auid array.
			auid.put(json("uid", user.getUid()));
		}
		JSONObject data = json("uid", uid);
		try {
			data.put("auid", auid);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		// The count is the number of users asked for, taken before the request; unfollowing three
		// users reports 3 to the listeners.
		final int count = users.size();
		post(UrlMaker.getUnfollowUrl(), data, RESULT, new DataCallback() {
			@Override
			public void setData(Entry entry) {
				// The listeners hear only a zero code; the caller's callback gets every answer,
				// null included, after them.
				if (entry instanceof OperationResult && ((OperationResult) entry).getCode() == 0) {
					if (ModuleRefs.firstHelper != null) {
						ModuleRefs.firstHelper.onUnfollow(count);
					}
					if (notifyGlobal && ModuleRefs.secondHelper != null) {
						ModuleRefs.secondHelper.onUnfollow(count);
					}
				}
				callback.setData(entry);
			}
		});
	}

	/**
	 * A page of the users of type 0 (recommended), 1 (uid's friends) or 2 (uid's fans); the first
	 * page is kept in RecommendUserDb.
	 */
	public void getRecommendUsers(String uid, int type, String cursor, int nextId, Context context,
			DataCallback callback) {
		// The cache key joins type and uid: the friends list (type 1) of uid "42" is kept under
		// "1_42".
		final String key = type + "_" + uid;
		// nextId -1 marks the first page; only that page is written to RecommendUserDb.
		final boolean first = nextId == -1;
		final String[] answer = new String[1];
		final JsonRequest<Entry> request = request(UrlMaker.getUserListUrl(), json("uid", uid,
				"viewer", AppUtil.getUid(context), "type", "" + type, "offset", cursor, "nextid", "" + nextId),
				new Parser() {
					@Override
					public Entry parse(JSONObject json) {
						return new RecommendUserList(json);
					}
				}, answer);
		run(request, new Result() {
			@Override
			public Entry get() {
				if (first) {
					// The context parameter hides the field, so the field is named explicitly
					// here; the first page is stored whatever its result code, once the load
					// succeeded.
					RecommendUserDb.getInstance(CardService.this.context).put(key, answer[0]);
				}
				return request.getEntry();
			}
		}, callback);
	}

	public void getUserCoin(String uid, String token, DataCallback callback) {
		post(UrlMaker.getCoinUrl(), json("uid", uid, "token", token), new Parser() {
			@Override
			public Entry parse(JSONObject json) {
				return new CoinBalance(json);
			}
		}, callback);
	}

	/**
	 * The ways to earn coins.
	 */
	public void getRecommendList(DataCallback callback) {
		// json() with no arguments gives an empty object, sent as data "{}".
		post(UrlMaker.getCoinRulesUrl(), json(), new Parser() {
			@Override
			public Entry parse(JSONObject json) {
				return new RecommendList(json);
			}
		}, callback);
	}

	/**
	 * The goods coins buy.
	 */
	public void getUserList(DataCallback callback) {
		post(UrlMaker.getGoodsUrl(), json(), new Parser() {
			@Override
			public Entry parse(JSONObject json) {
				return new CoinInfo(json);
			}
		}, callback);
	}

	/**
	 * Buys a good with coins; code 1 is success.
	 */
	public void exchangeGoods(String uid, String token, String goodsId, DataCallback callback) {
		final BuyGoodsRequest request = new BuyGoodsRequest(uid, token, goodsId);
		run(request, new Result() {
			@Override
			public Entry get() {
				return request.getResult();
			}
		}, callback);
	}

	/**
	 * Asks for a verify code sent to phone; type "1" register, "3" reset password.
	 */
	public void sendCode(String phone, String type, DataCallback callback) {
		final SendCodeRequest request = new SendCodeRequest(phone, type);
		run(request, new Result() {
			@Override
			public Entry get() {
				return request.getResult();
			}
		}, callback);
	}

	UserResultRequest userRequest(final String url, JSONObject data) {
		// Each account call gets its own subclass whose only difference is the URL.
		UserResultRequest request = new UserResultRequest() {
			@Override
			protected String getUrl() {
				return url;
			}
		};
		// Same single data field as request() builds for the card calls.
		ArrayList<org.apache.http.NameValuePair> params = new ArrayList<org.apache.http.NameValuePair>();
		params.add(new org.apache.http.message.BasicNameValuePair("data", data.toString()));
		request.setParams(params);
		return request;
	}

	/**
	 * Runs an account request; the callback gets the user with its result.
	 */
	void runUser(final UserResultRequest request, DataCallback callback) {
		run(request, new Result() {
			@Override
			public Entry get() {
				return request.getResult();
			}
		}, callback);
	}

	/**
	 * Sets a new password with the code sent to the phone.
	 */
	public void resetPassword(String account, String verifyCode, String password, DataCallback callback) {
		runUser(userRequest(UrlMaker.getResetPasswordUrl(),
				json("username", account, "code", verifyCode, "password", password)), callback);
	}

	/**
	 * Logs in with a phone or e-mail and password; the answer is the user (token in shareUrl).
	 */
	public void login(Context context, String account, String password, DataCallback callback) {
		runUser(userRequest(UrlMaker.getLoginUrl(), json("username", account, "password", password)),
				callback);
	}

	/**
	 * Saves the profile fields of user (see UserResultRequest for the slots).
	 */
	public void modifyUser(ArticleInfo user, DataCallback callback) {
		// The profile is read back from the ArticleInfo slots that UserResultRequest fills, and
		// the token comes from shareUrl, so user has to be a stored user with its token.
		runUser(userRequest(UrlMaker.getModifyUserUrl(), json("uid", user.getUid(), "token",
				user.getShareUrl(), "nickname", user.getExtra(), "sign", user.getDesc(), "realname",
				user.getAuthor(), "address", user.getTag(), "gender", user.getSource(), "education",
				user.getDate())), callback);
	}

	public void fetchBookInfo(String uid, String token, DataCallback callback) {
		post(UrlMaker.getBookInfoUrl(), json("uid", uid, "token", token), new Parser() {
			@Override
			public Entry parse(JSONObject json) {
				return new BookItem(json);
			}
		}, callback);
	}
}
