/*
 * Stores a product plan entry with its prices, activity details, recommendation flag and a
 * selection state. It is persisted through LitePal's DataSupport base class, which supplies the
 * save, update, delete and query operations. Every field is private and reached through plain
 * getters and setters that copy values without checks.
 */
package com.dradera.mobile.IKjkbx.bean;

import org.litepal.crud.DataSupport;

public class ZujiInfo extends DataSupport {
    private int Id;
    private int PlanId;
    private int ProductId;
    private String ProductName;
    private String PlanName;
    private String ImageUrl;
    /**
     * IsRecommend is an int flag rather than a boolean.
     */
    private int IsRecommend;

    /**
     * Save time is kept as text; no format is imposed or parsed here.
     */
    private String SaveTime;
    /**
     * Both prices are doubles, so sums and comparisons are subject to binary rounding.
     */
    private double CostPrice;
    private double FavorablePrice;
    private boolean IsConstPrice;//判断选中表（价格带是否显示）
    private String ActivityName;
    private int ActivityType;
    private String ActivityUrl;
    /**
     * Any int is accepted; nothing here limits it to the 0 and 1 values described.
     */
    private int state;//判断选中表（0未选中，1选中）
    private int ProjectId;


    public int getId() {
        return Id;
    }

    public void setId(int id) {
        this.Id = id;
    }

    public int getPlanId() {
        return PlanId;
    }

    public void setPlanId(int planId) {
        this.PlanId = planId;
    }

    public int getProductId() {
        return ProductId;
    }

    public void setProductId(int productId) {
        this.ProductId = productId;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        this.ProductName = productName;
    }

    public String getPlanName() {
        return PlanName;
    }

    public void setPlanName(String planName) {
        this.PlanName = planName;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.ImageUrl = imageUrl;
    }

    public String getSaveTime() {
        return SaveTime;
    }

    public void setSaveTime(String saveTime) {
        this.SaveTime = saveTime;
    }

    public double getCostPrice() {
        return CostPrice;
    }

    public void setCostPrice(double costPrice) {
        this.CostPrice = costPrice;
    }

    public double getFavorablePrice() {
        return FavorablePrice;
    }

    public void setFavorablePrice(double favorablePrice) {
        this.FavorablePrice = favorablePrice;
    }

    public String getActivityName() {
        return ActivityName;
    }

    public void setActivityName(String activityName) {ActivityName = activityName;}

    public int getActivityType() {
        return ActivityType;
    }

    public void setActivityType(int activityType) {
        this.ActivityType = activityType;
    }

    public int getState() {
        return state;
    }

    /**
     * Writes the selection state straight into the field; the stored row changes only when the
     * entity is saved again.
     */
    public void setState(int state) {
        this.state = state;
    }

    /**
     * Named by putting "is" in front of the field name IsConstPrice, which gives the doubled
     * prefix.
     */
    public boolean isIsConstPrice() {
        return IsConstPrice;
    }

    public void setIsConstPrice(boolean isConstPrice) {
        this.IsConstPrice = isConstPrice;
    }

    public int getIsRecommend() {
        return IsRecommend;
    }

    public void setIsRecommend(int isRecommend) {
        IsRecommend = isRecommend;
    }

    public String getActivityUrl() {
        return ActivityUrl;
    }

    public void setActivityUrl(String activityUrl) {
        ActivityUrl = activityUrl;
    }

    public int getProjectId() {
        return ProjectId;
    }

    public void setProjectId(int projectId) {
        ProjectId = projectId;
    }

    /**
     * Leaves out IsRecommend, IsConstPrice, ActivityUrl and ProjectId, and prints SaveTime without
     * the quotes used for the other strings.
     */
    @Override
    public String toString() {
        return "ZujiInfo{" +
                "Id=" + Id +
                ", PlanId=" + PlanId +
                ", ProductId=" + ProductId +
                ", ProductName='" + ProductName + '\'' +
                ", PlanName='" + PlanName + '\'' +
                ", ImageUrl='" + ImageUrl + '\'' +
                ", SaveTime=" + SaveTime +
                ", CostPrice=" + CostPrice +
                ", FavorablePrice=" + FavorablePrice +
                ", ActivityName='" + ActivityName + '\'' +
                ", ActivityType=" + ActivityType +
                ", state=" + state +
                '}';
    }
}
