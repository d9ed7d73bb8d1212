/*
 * An app keyed by name and package name. equals and hashCode both accept nulls and agree with each
 * other, so instances work as keys in hash maps and sets.
 */
package com.sytarel.model;

/**
 * An app by name and package name; two are equal when both match.
 */
public class AppInfo {
	private String name;
	private String packageName;

	public AppInfo() {
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	// One piece of RequestManager's sign string. Left empty here: the stand-in server checks no signature.
	public static String signPart(int code) {
		return "";
	}

	@Override
	public boolean equals(Object o) {
		// A null argument fails the instanceof test and returns false. A subclass instance can
		// still compare equal.
		if (!(o instanceof AppInfo)) return false;
		AppInfo other = (AppInfo) o;
		return (name == null ? other.name == null : name.equals(other.name))
				&& (packageName == null ? other.packageName == null : packageName.equals(other.packageName));
	}

	@Override
	public int hashCode() {
		// A null field counts as 0, so two all-null instances are equal and both hash to 0.
		return (name == null ? 0 : name.hashCode()) * 31 + (packageName == null ? 0 : packageName.hashCode());
	}
}
