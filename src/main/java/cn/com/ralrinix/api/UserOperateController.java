package cn.com.ralrinix.api;

import android.content.Context;

import org.json.JSONObject;

import cn.com.ralrinix.listener.FetchEntryListener;

/**
 * The account requests of the register and password screens.
 */
public class UserOperateController {

	private static UserOperateController instance;
	private CardService service;

	private UserOperateController(Context context) {
		service = CardService.getInstance(context);
	}

	public static synchronized UserOperateController getInstance(Context context) {
		if (instance == null) {
			instance = new UserOperateController(context);
		}
		return instance;
	}

	public void sendVerifyCode(String phone, String type, FetchEntryListener listener) {
		service.sendCode(phone, type, listener);
	}

	/**
	 * Registers account with password; a phone (target) needs the code sent to it.
	 */
	public void register(String account, String password, String verifyCode, String target,
			String nickname, FetchEntryListener listener) {
		JSONObject data = CardService.json("username", account, "password", password, "code",
				verifyCode, "phone", target, "nickname", nickname);
		service.runUser(service.userRequest(UrlMaker.getRegisterUrl(), data), listener);
	}

	/**
	 * Asks the server to mail a password reset link to the e-mail account.
	 */
	public void requestFindPassword(String account, String phone, String code,
			FetchEntryListener listener) {
		service.runUser(service.userRequest(UrlMaker.getFindPasswordUrl(),
				CardService.json("username", account)), listener);
	}

	public void requestModifyPassword(String uid, String token, String username, String oldPassword,
			String newPassword, FetchEntryListener listener) {
		service.runUser(new ChangePasswordRequest(uid, token, username, oldPassword, newPassword),
				listener);
	}
}
