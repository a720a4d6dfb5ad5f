/*
 * Wraps a list of products, each with an id, a name and a price kept as text; the list and every
 * Product field start empty rather than null.
 */
package cn.com.obrafen.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import cn.com.drararel.model.Entry;

/**
 * Products that can be bought ("list" of id, name, price).
 */
public class ProductList extends Entry {
	private static final long serialVersionUID = 1L;
	private List<Product> list = new ArrayList<Product>();

	public List<Product> getList() { return list; }

	public static class Product implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id = "";
		private String name = "";
		/**
		 * The price stays text and is never parsed as a number here.
		 */
		private String price = "";

		public String getId() { return id; }
		public String getName() { return name; }
		public String getPrice() { return price; }
	}
}
