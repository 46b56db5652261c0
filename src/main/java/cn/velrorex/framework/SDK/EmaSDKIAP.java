/*
 * The UC channel's pay module. An order missing a needed field reports 404 and goes no further;
 * otherwise it gets an order id and goes to the channel's billing, then 403 and the order id go
 * back. The billing's answer comes later as 400 (paid), 401 (failed) or 402 (cancelled).
 */
package cn.velrorex.framework.SDK;

import cn.uc.gamesdk.UCGameSDK;
import cn.velrorex.framework.bean.EmaBeanOrderInfo;
import cn.velrorex.framework.utils.LOG;
import cn.velrorex.framework.utils.UCommUtil;

import java.util.Map;
import java.util.UUID;

public class EmaSDKIAP {
	private static final String TAG = EmaSDKIAP.class.toString();
	private static EmaSDKIAP mInstance = null;

	public interface OrderIdCallBack {
		void OnOrderIdCallBack(String strOrderID);
	}

	private EmaSDKIAP() {
	}

	public static EmaSDKIAP getInstance() {
		if (null == mInstance) {
			mInstance = new EmaSDKIAP();
		}
		return mInstance;
	}

	protected static String getSupportFunction() {
		return "#pay#";
	}

	public void pay(EmaBeanOrderInfo order) {
		pay(order, null);
	}

	public void pay(EmaBeanOrderInfo order, OrderIdCallBack orderIdCallBack) {
		if (UCommUtil.isStrEmpty(order.getProductId())
				|| UCommUtil.isStrEmpty(order.getProductPrice())
				|| UCommUtil.isStrEmpty(order.getProductCount())
				|| UCommUtil.isStrEmpty(order.getRoleId())
				|| UCommUtil.isStrEmpty(order.getServerId())) {
			LOG.w(TAG, "订单参数错误");
			EmaSDK.getInstance().makeCallBack(404);
			return;
		}
		String orderId = UUID.randomUUID().toString().replace("-", "");
		UCGameSDK.defaultSDK().pay(EmaSDK.getInstance().mActivity, order.getProductPrice(),
				orderId, order.getServerURL(), new UCGameSDK.Callback() {
					@Override
					public void callback(int code, Map<String, String> data) {
						EmaSDK.getInstance().makeCallBack(code == UCGameSDK.SUCCESS ? 400
								: code == UCGameSDK.CANCEL ? 402 : 401);
					}
				});
		EmaSDK.getInstance().makeCallBack(403);
		if (orderIdCallBack != null) {
			orderIdCallBack.OnOrderIdCallBack(orderId);
		}
	}
}
