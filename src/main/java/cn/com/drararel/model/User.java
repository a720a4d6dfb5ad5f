package cn.com.drararel.model;

/**
 * The logged-in user as kept by the stored login (see util.NetworkUtils).
 */
public class User extends ArticleInfo {
	private static final long serialVersionUID = 1L;
}
