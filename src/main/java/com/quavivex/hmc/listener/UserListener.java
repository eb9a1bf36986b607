/*
 * Three callbacks, each passing one boolean result for one user operation.
 */
package com.quavivex.hmc.listener;

/**
 * 用户登录、注册、编辑资料的结果。
 */
public interface UserListener {

	void userLogin(boolean flag);

	void userRegister(boolean flag);

	void userEdite(boolean flag);
}
