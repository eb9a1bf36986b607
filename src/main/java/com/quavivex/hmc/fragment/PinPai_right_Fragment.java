/*
 * Right filter menu for a brand page: the base constructor runs first, then type becomes
 * Type.BRAND and typeId the given id.
 */
package com.quavivex.hmc.fragment;

import android.annotation.SuppressLint;
import android.content.Context;

import com.quavivex.hmc.bean.Type;

/**
 * @desciption : 品牌页-右侧筛选界面，与产品列表的筛选界面相同
 */
@SuppressLint("ValidFragment")
public class PinPai_right_Fragment extends ProductList_Right_Fragment {

	public PinPai_right_Fragment(Context context, long id) {
		super(context);
		type = Type.BRAND;
		typeId = id;
	}
}
