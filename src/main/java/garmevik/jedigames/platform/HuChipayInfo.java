package garmevik.jedigames.platform;

public class HuChipayInfo {
	/**
	 * 渠道用户id
	 */
	public String user_id;

	/**
	 * 游戏订单号
	 */
	public String game_trade_no;

	/**
	 * 商品ID
	 */
	public String goods_id;

	/**
	 * 商品名
	 */
	public String goods_name;

	/**
	 * 商品单价
	 */
	public float amount;

	/**
	 * 游戏兑换比
	 */
	public int exchange_rate;

	/**
	 * 游戏服务器id
	 */
	public String server_id;


	/**
	 * 游戏服务器名称
	 */
	public String server_name;

	/**
	 * 游戏角色id
	 */
	public String role_id;

	/**
	 * 游戏角色名
	 */
	public String role_name;

	/**
	 * 游戏角色等级
	 */
	public int role_level;

	/**
	 * 是否首冲
	 */
	public boolean is_first_charge;

}
