package cn.com.obrafen.model;

import android.content.Intent;

import cn.com.drararel.model.Entry;

/**
 * One share target in the share dialog: id, name, icon and the intent that shares.
 */
public class ShareDialogItem extends Entry {
	private static final long serialVersionUID = 1L;
	private int id;
	private String name = "";
	private int icon;
	private transient Intent intent;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public int getIcon() { return icon; }
	public void setIcon(int icon) { this.icon = icon; }
	public Intent getIntent() { return intent; }
	public void setIntent(Intent intent) { this.intent = intent; }
}
