package com.cyvolio.fileexplorer.stats.event;

import java.util.Map;

/**
 * 统计事件
 */
public interface StatEvent {
	/**
	 * 事件名称
	 * 
	 * @return 统计时事件名称
	 */
	String eventName();

	/**
	 * 参数映射
	 * 
	 * @return 参数键值对
	 */
	Map<String, String> toParams();
}
