/*
 * Maps the app_name, package_name and selection columns of a white_list_app row onto fields
 * through @Column. The id and time columns are not mapped.
 */
package com.telvevan.simplecameradisable.model;

import org.chalup.microorm.annotations.Column;

/**
 * One row of white_list_app; isSel is 1 when the app is whitelisted.
 */
public class WhiteListAppBean {

	@Column("app_name")
	private String name;
	@Column("package_name")
	private String packageName;
	/**
	 * The adapter treats only 1 as whitelisted; any other value shows the row unchecked.
	 */
	@Column("selection")
	private int isSel;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public int getIsSel() {
		return isSel;
	}

	public void setIsSel(int isSel) {
		this.isSel = isSel;
	}
}
