package com.dradera.mobile.IKjkbx.bean.pay;

/**
 * 购物车计划书实体
 */
public class CartProjectPlan {

	/**
	 * 项目id
	 */
	private Integer projectId;

	/**
	 * 项目名称
	 */
	private String projectName;

	/**
	 * 计划书id
	 */
	private Integer projectPlanId;
	/**
	 * 计划书名称
	 */
	private String projectPlanName;

	/**
	 * 项目现用保障项
	 */
	private String protectItem;
}
