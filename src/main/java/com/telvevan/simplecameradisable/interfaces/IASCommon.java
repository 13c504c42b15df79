package com.telvevan.simplecameradisable.interfaces;

/**
 * What an adapter reports to its host.
 */
public interface IASCommon {
	void onResponse(Object key, Object data);
}
