/*
 * Callback that receives a loaded GameModeEntity with a category string and an integer status.
 */
package com.renmevex.autoconfig.control;

import com.renmevex.autoconfig.entity.GameModeEntity;

public interface ModelLoadListener {
	void onModelLoaded(GameModeEntity model, String category, int status);
}
