/*
 * Only string constants live here, with no state and no methods: one configuration file name, key
 * names for request parameters such as ids, uuid and sign, tag names for developer settings such
 * as the callback, order and update addresses, and two values for the login UI style. Each value
 * is the literal key that callers look up, so editing a value changes the key for every user of
 * that constant at once.
 */
package cn.velrorex.framework.utils;

/**
 * 配置文件的属性字段
 * 
 */
public class PropertyField {
	// 文件名
	public static final String FILE_NAME_CONFIG = "developerInfo.xml";

	// 游戏分配的AppID
	public static final String APP_ID = "app_id";
	// 游戏分配的AccessTokenSecret
	public static final String ACCESS_TOKEN_SECRET = "access_token_secret";
	// 发送请求时生成的临时UUID(客户端请求唯一ID)
	public static final String UUID = "uuid";
	// 签名
	public static final String SIGN = "sign";
	// 渠道ID
	public static final String CHANNEL_ID = "channel_id";

	// 游戏进程id
	public static final String GAME_SERVER_ID = "serverid";
	// 角色id
	public static final String ROLE_ID = "roleid";
	// 角色名称
	public static final String ROLE_NAME = "rolename";
	// 角色阵营
	public static final String ROLE_CAMP = "rolecamp";
	// 角色类型
	public static final String ROLE_TYPE = "roletype";
	// 角色性别
	public static final String ROLE_SEX = "rolesex";

	/**
	 * These are further request parameter keys without their own comment, and each value is the
	 * literal key. The sender channel key is the short form chid and the device key is devid.
	 */
	public static final String EXT = "ext";
	public static final String MEMO = "memo";
	public static final String UID = "uid";
	public static final String IP = "ip";
	public static final String SEND_CHANNEL_ID = "chid";
	public static final String SEND_DEVICE_ID = "devid";
	public static final String REQUEST_CODE = "request_code";
	public static final String ONLINE_TIME = "onlinetime";

	/**
	 * This has the same value as DEVELOPER_CONFIG_EMA_APP_ID further down, so both constants name
	 * one key. Changing only one of them would make the two point at different keys.
	 */
	public static final String EMA_APP_ID = "ema_app_id";

	/**
	 * 是否需要服务器的验证Token
	 */
	public static final String DEVELOPER_CONFIG_OAUTH_LOGIN_SERVER = "oauthLoginServer";

	/**
	 * 注册、登陆返回地址
	 */
	public static final String DEVELOPER_CONFIG_CALL_BACK = "callback";

	/**
	 * 游戏支付异步通知地址
	 */
	public static final String DEVELOPER_CONFIG_ORDER_URL = "OrderURL";

	/** 设备信息、在线时长的上报地址 */
	public static final String DEVELOPER_CONFIG_SEND_INFO_URL = "SendInfoURL";

	/** 游戏更新的查询地址 */
	public static final String DEVELOPER_CONFIG_UPDATE_URL = "UpdateURL";

	/** 项目发布者标识 */
	public static final String DEVELOPER_CONFIG_EMA_CHANEL_ID = "ema_channel_id";

	/** 平台的游戏Id标识 */
	public static final String DEVELOPER_CONFIG_CHANEL_APP_ID = "gameId";
	/** 平台的游戏密钥 */
	public static final String DEVELOPER_CONFIG_CHANEL_APP_KEY = "UCApiKey";
	/** UC的多个游戏需要标识的唯一代码 */
	public static final String DEVELOPER_CONFIG_CHANEL_GAME_TAG = "UCGameTag";

	// 游戏ID
	public static final String DEVELOPER_CONFIG_EMA_APP_ID = "ema_app_id";
	// 游戏秘钥
	public static final String DEVELOPER_CONFIG_EMA_APP_KEY = "ema_app_key";
	// 支付比率
	public static final String DEVELOPER_CONFIG_EXCHANGE_RATE = "ExchangeRate";

	/** UC游戏方向设置 */
	public static final String DEVELOPER_CONFIG_GAME_ORIENTATION = "UCOrientation";
	/** 是否为测试模式 */
	public static final String DEVELOPER_CONFIG_IS_DEBUG_MODE = "UCDebugMode";
	/** 日志等级 */
	public static final String DEVELOPER_CONFIG_CHANEL_LOG_LEVEL = "UCLogLevel";

	/** 登陆界面的UI样式,normal:为原有UC登陆UI,simple:为UC最简登陆UI */
	public static final String DEVELOPER_CONFIG_CHANEL_LOGIN_UI = "UCLoginUI";

	/** 游戏支持原账号登陆,使用此标签 */
	public static final String DEVELOPER_CONFIG_CHANEL_OLDACCOUNT_LOGIN = "UCOldAccountLogin";

	/** 游戏支持切换帐号,使用此标签 **/
	public static final String DEVELOPER_CONFIG_CHANEL_SWITCH_ACCOUNT = "UCSwitchAccount";

	/** 游戏查询充值历史记录,需要使用此标签 **/
	public static final String DEVELOPER_CONFIG_CHANEL_RECHARGE_HISTORY = "UCRechargeHistory";

	/** UC最简登陆UI,使用此标签 */
	public static final String UC_LOGIN_UI_TYPE_SIMPLE = "ui_simple";
	/** UC原有登录UI,使用此标签 */
	public static final String UC_LOGIN_UI_TYPE_NORMAL = "ui_normal";

}
