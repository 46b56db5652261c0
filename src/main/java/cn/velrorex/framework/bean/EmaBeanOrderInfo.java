/*
 * Carries one order from the caller to the pay module as plain strings. The private constructor
 * leaves the nested Builder as the only way to get an instance. Each setter writes straight into
 * the one order the Builder holds and returns the Builder for chaining, and create hands that
 * order out.
 */
package cn.velrorex.framework.bean;

/**
 * One order, all fields strings, built through Builder.
 */
public class EmaBeanOrderInfo {
	private String productId;
	private String productName;
	private String productPrice;
	private String productCount;
	private String roleId;
	private String roleName;
	private String roleGrade;
	private String roleBalance;
	private String serverId;
	private String EXT;
	private String serverURL;

	private EmaBeanOrderInfo() {
	}

	public String getProductId() {
		return productId;
	}

	public String getProductPrice() {
		return productPrice;
	}

	public String getProductCount() {
		return productCount;
	}

	public String getRoleId() {
		return roleId;
	}

	public String getServerId() {
		return serverId;
	}

	public String getServerURL() {
		return serverURL;
	}

	public static class Builder {
		/**
		 * Made once per Builder: create returns this same object every time, so setters called
		 * after create change the order already handed out.
		 */
		private final EmaBeanOrderInfo order = new EmaBeanOrderInfo();

		public Builder setProductId(String productId) {
			order.productId = productId;
			return this;
		}

		public Builder setProductName(String productName) {
			order.productName = productName;
			return this;
		}

		public Builder setProductPrice(String productPrice) {
			order.productPrice = productPrice;
			return this;
		}

		public Builder setProductCount(String productCount) {
			order.productCount = productCount;
			return this;
		}

		public Builder setRoleId(String roleId) {
			order.roleId = roleId;
			return this;
		}

		public Builder setRoleName(String roleName) {
			order.roleName = roleName;
			return this;
		}

		public Builder setRoleGrade(String roleGrade) {
			order.roleGrade = roleGrade;
			return this;
		}

		public Builder setRoleBalance(String roleBalance) {
			order.roleBalance = roleBalance;
			return this;
		}

		public Builder setServerId(String serverId) {
			order.serverId = serverId;
			return this;
		}

		public Builder setEXT(String ext) {
			order.EXT = ext;
			return this;
		}

		public Builder setServerURL(String serverURL) {
			order.serverURL = serverURL;
			return this;
		}

		/**
		 * No field is checked here; an empty or null id, price, count, role id or server id is
		 * caught later by EmaSDKIAP.pay, which reports 404.
		 */
		public EmaBeanOrderInfo create() {
			return order;
		}
	}
}
