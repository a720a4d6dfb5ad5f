package cn.com.obrafen.auth.listener;

/**
 * Result of a third-party sign-in.
 */
public interface LoginCallback {
    void onLoginResult(boolean success, String code);
}
