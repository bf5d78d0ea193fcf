package cn.obronex.vr.runscene.utils;

import java.util.Collection;

/**
 * 集合相关工具类
 *
 */
public class CollectionUtils {

	/**
	 * 判断集合是否为空
	 * @param collection 集合
	 * @return true 为空，false不为空
	 */
	public static boolean isEmpty(Collection collection) {
		// Null counts as empty, so callers need no separate null check.
		return collection == null || collection.isEmpty();
	}

}
