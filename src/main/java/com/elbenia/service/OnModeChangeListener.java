/*
 * Declares one callback that receives a changed mode as an int.
 */
package com.elbenia.service;

public interface OnModeChangeListener {
	
	public abstract void onModeChange(int mode); 

}
