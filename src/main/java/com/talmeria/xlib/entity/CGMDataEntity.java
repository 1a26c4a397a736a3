/*
 * Holds two lists of CGMHistoryEntity, history and buffer. Setters store the given list reference
 * as is, and getters return null until a list is set.
 */
package com.talmeria.xlib.entity;

import java.util.List;

public final class CGMDataEntity {
	private List<CGMHistoryEntity> historyList;

	private List<CGMHistoryEntity> bufferList;

	public List<CGMHistoryEntity> getBufferList() {
		return bufferList;
	}

	public List<CGMHistoryEntity> getHistoryList() {
		return historyList;
	}

	public void setBufferList(List<CGMHistoryEntity> bufferList) {
		this.bufferList = bufferList;
	}

	public void setHistoryList(List<CGMHistoryEntity> historyList) {
		this.historyList = historyList;
	}
}
