/*
 * Parses the goods that coins buy into CoinItem rows of id, name and price. CoinInfo writes each
 * row's private fields directly, because the nested class has no setters.
 */
package cn.com.ralrinix.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cn.com.drararel.model.Entry;

/**
 * The goods that coins can be exchanged for.
 */
public class CoinInfo extends Entry {
	private static final long serialVersionUID = 1L;

	private ArrayList<CoinItem> list = new ArrayList<CoinItem>();

	public CoinInfo() {
	}

	/**
	 * Reads {"list":[{"id","name","price"}...]}.
	 */
	public CoinInfo(JSONObject json) {
		JSONArray array = json.optJSONArray("list");
		// The null check sits in the loop condition, so a missing list key leaves the list empty;
		// a missing price reads as 0.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			CoinItem item = new CoinItem();
			item.id = obj.optString("id");
			item.name = obj.optString("name");
			item.price = obj.optInt("price");
			list.add(item);
		}
	}

	public List<CoinItem> getList() {
		return list;
	}

	public static class CoinItem extends Entry {
		private static final long serialVersionUID = 1L;

		private String id = "";
		private String name = "";
		private int price;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public int getPrice() {
			return price;
		}
	}
}
