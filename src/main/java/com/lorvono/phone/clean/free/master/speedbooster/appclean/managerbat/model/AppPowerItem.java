/*
 * Mutable record of one battery reading with public fields: a float hour, a percent, a charge
 * state and an index.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.managerbat.model;

public class AppPowerItem {
	public int chargeState;
	public float hour;
	public int percent;
	public int index;

	public AppPowerItem() {
	}

	public AppPowerItem(int index, float hour, int percent, int chargeState) {
		this.index = index;
		this.hour = hour;
		this.percent = percent;
		this.chargeState = chargeState;
	}
}
