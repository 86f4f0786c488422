package com.obvirio.epaper.db;

import com.obvirio.epaper.model3.BaseItem;

import java.util.List;

/**
 * DAO操作接口
 */
public interface PaperDao {

	/**
	 * 打开数据库
	 */
	public void open();

	/**
	 * 关闭数据连接
	 */
	public void close();

	/**
	 * 删除记录
	 * 
	 * @param se
	 */
	public int delete(Selection se);

	/**
	 * 插入记录
	 * 
	 * @param po
	 */
	public long insert(BaseItem po);

	/**
	 * 查询记录
	 */
	public List query(Selection se);

	/**
	 * 更新记录
	 * 
	 * @param item
	 */
	public int update(String msgId, BaseItem item);

}
