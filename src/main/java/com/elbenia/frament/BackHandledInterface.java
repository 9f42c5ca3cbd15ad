package com.elbenia.frament;

/**
 * 类说明：用于接收当前的BackHandledFragment，
 * 点击返回键时可由其onBackPressed()判断是否拦截事件。
 */
public interface BackHandledInterface {

	/**
	 * 设置当前的BackHandledFragment
	 * @param selectedFragment
	 */
    public abstract void setSelectedFragment(BackHandledFragment selectedFragment);
}
