/*
 * Extends the Success/Message envelope with Data, which carries the user id and name; the stored
 * address travels in the same object.
 */
package cn.evlelio.buttonshop.bean;

/**
 * The answer of login and register, kept as the logged-in user. The address the user last
 * confirmed is kept beside the server's data.
 */
public class UserInfo extends BaseBean {
	/**
	 * Named Data to match the envelope's key, as BaseBean's field naming requires.
	 */
	private User Data;
	private AddressInfo addressInfo;

	public User getData() {
		return Data;
	}

	public AddressInfo getAddressInfo() {
		return addressInfo;
	}

	public void setAddressInfo(AddressInfo addressInfo) {
		this.addressInfo = addressInfo;
	}

	public static class User {
		/**
		 * Kept as text; Gson also reads a JSON number into it.
		 */
		private String userId;
		private String userName;

		public String getUserId() {
			return userId;
		}

		public String getUserName() {
			return userName;
		}

		/**
		 * Only the name can be changed here; the id has no setter.
		 */
		public void setUserName(String userName) {
			this.userName = userName;
		}
	}
}
