/*
 * Holds one version number from the server, with a getter and no setter.
 */
package cn.evlelio.buttonshop.bean;

public class UpdateInfo {
	/**
	 * The newest version code the server knows.
	 */
	private int versionId;

	public int getVersionId() {
		return versionId;
	}
}
