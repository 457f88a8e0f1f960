/*
 * Adds to WatchlistStock one float field, wave, which fastjson maps to the same-named JSON key
 * through the annotated getter and setter.
 */
package com.cydavo.app.entry.holding;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.app.entry.WatchlistStock;

public class WaveStat extends WatchlistStock{
	private static final long serialVersionUID = 1L;
	public float wave;
	@JSONField(name = "wave")
	public void setWave(float wave)
	{
		this.wave = wave;
	}
	@JSONField(name = "wave")
	public float getWave()
	{
		return wave;
	}
	
}
