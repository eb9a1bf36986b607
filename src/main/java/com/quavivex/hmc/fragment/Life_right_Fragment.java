/*
 * Right filter menu for a life page: the base constructor runs first, then type becomes Type.LIFE
 * and typeId the given id.
 */
package com.quavivex.hmc.fragment;

import android.annotation.SuppressLint;
import android.content.Context;

import com.quavivex.hmc.bean.Type;

/**
 * @desciption : 类目页-右侧筛选界面，与产品列表的筛选界面相同
 */
@SuppressLint("ValidFragment")
public class Life_right_Fragment extends ProductList_Right_Fragment {

	public Life_right_Fragment(Context context, long id) {
		super(context);
		type = Type.LIFE;
		typeId = id;
	}
}
