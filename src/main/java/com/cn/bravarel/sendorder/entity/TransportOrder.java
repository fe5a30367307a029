/*
 * Serializable data object for one transport order, holding sender, receiver, goods, payment and
 * service details as plain fields with getters and setters. Weight, dimensions and money amounts
 * are kept as strings, so nothing is parsed or checked here. AddTransportOrderAdapter reads the
 * goods fields and the receiver city to build its row text. Extra services are held both as one
 * string and as a list of AdditionalService objects, and nothing in the class links the two.
 */
package com.cn.bravarel.sendorder.entity;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the default one is computed from the class shape. It changes
 * when fields change, and older serialized instances can then no longer be read.
 */
public class TransportOrder implements Serializable {
    private String OrderId ;    //订单编号
    private String DeliverId;    //指定配送员ID 号

    /**
     * Stays 0 until set. The meaning of each value is not defined in this class.
     */
    private int PayType ; //付款方式

    private String Remark  ;// 备注信息
    /**
     * Kept apart from ServiceList below; setting one leaves the other unchanged.
     */
    private String AdditionalService ;   //附加服务
    private String SendTime ;    // 发送时间
    private String SendName ;    //  寄件人姓名
    private String SendMobile ;    //  寄件人电话
    private String SendAddress ;//寄详细地址
    private String SendCity ;//寄件人区县
    private String SendCityCode ;//寄件人区县代码

    /**
     * The elements are Serializable, but the List passed in must also be a serializable
     * implementation for the whole order to serialize.
     */
    private List<AdditionalService> ServiceList ;//附加服务列表

    private String ReciverName ;// 收件人姓名
    private String ReciverMobile ;    //收件人电话
    private String ReciverCity ; //收件人所在区县
    private String ReciverCityCode ;//收件人所在区县编号
    private String ReciverAddress ;//收件人详细地址
    private String GoodsName ;    //物品名称
    private String GoodsWeight ;//物品重量
    /**
     * The adapter shows an empty length, width or height as 0 in its row text.
     */
    private String GoodsLong ;//物品长
    private String GoodsHeight ;//物品高
    private String GoodsWidth;//物品宽
    /**
     * Money amounts are strings, so any arithmetic needs parsing by the caller.
     */
    private String InsuredMoney ;//保价金额
    private String CollectionMoeny ;//到付款

    /**
     * Also stays 0 until set.
     */
    private  int ServiceType ;//服务类型

    /**
     * The accessors only store and return fields, with no null checks or trimming.
     */
    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getSendTime() {
        return SendTime;
    }

    public void setSendTime(String sendTime) {
        SendTime = sendTime;
    }

    public String getSendName() {
        return SendName;
    }

    public String getAdditionalService() {
        return AdditionalService;
    }

    public void setAdditionalService(String additionalService) {
        AdditionalService = additionalService;
    }

    public void setSendName(String sendName) {
        SendName = sendName;
    }

    public String getSendMobile() {
        return SendMobile;
    }

    public void setSendMobile(String sendMobile) {
        SendMobile = sendMobile;
    }

    public String getSendCity() {
        return SendCity;
    }

    public void setSendCity(String sendCity) {
        SendCity = sendCity;
    }

    public String getSendAddress() {
        return SendAddress;
    }

    public void setSendAddress(String sendAddress) {
        SendAddress = sendAddress;
    }

    public String getReciverName() {
        return ReciverName;
    }

    public void setReciverName(String reciverName) {
        ReciverName = reciverName;
    }

    public String getReciverMobile() {
        return ReciverMobile;
    }

    public void setReciverMobile(String reciverMobile) {
        ReciverMobile = reciverMobile;
    }

    public String getReciverCity() {
        return ReciverCity;
    }

    public void setReciverCity(String reciverCity) {
        ReciverCity = reciverCity;
    }

    public String getReciverAddress() {
        return ReciverAddress;
    }

    public void setReciverAddress(String reciverAddress) {
        ReciverAddress = reciverAddress;
    }

    public String getGoodsName() {
        return GoodsName;
    }

    public void setGoodsName(String goodsName) {
        GoodsName = goodsName;
    }

    public String getGoodsWeight() {
        return GoodsWeight;
    }

    public void setGoodsWeight(String goodsWeight) {
        GoodsWeight = goodsWeight;
    }

    public String getGoodsLong() {
        return GoodsLong;
    }

    public void setGoodsLong(String goodsLong) {
        GoodsLong = goodsLong;
    }

    public String getGoodsHeight() {
        return GoodsHeight;
    }

    public void setGoodsHeight(String goodsHeight) {
        GoodsHeight = goodsHeight;
    }

    public String getGoodsWidth() {
        return GoodsWidth;
    }

    public void setGoodsWidth(String goodsWidth) {
        GoodsWidth = goodsWidth;
    }

    public String getInsuredMoney() {
        return InsuredMoney;
    }

    public void setInsuredMoney(String insuredMoney) {
        InsuredMoney = insuredMoney;
    }

    public String getCollectionMoeny() {
        return CollectionMoeny;
    }

    public void setCollectionMoeny(String collectionMoeny) {
        CollectionMoeny = collectionMoeny;
    }

    public int getServiceType() {
        return ServiceType;
    }

    public void setServiceType(int serviceType) {
        ServiceType = serviceType;
    }

    public int getPayType() {
        return PayType;
    }

    public void setPayType(int payType) {
        PayType = payType;
    }

    public String getReciverCityCode() {
        return ReciverCityCode;
    }

    public void setReciverCityCode(String reciverCityCode) {
        ReciverCityCode = reciverCityCode;
    }

    public String getSendCityCode() {
        return SendCityCode;
    }

    public void setSendCityCode(String sendCityCode) {
        SendCityCode = sendCityCode;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it alter this order.
     */
    public List<AdditionalService> getServiceList() {
        return ServiceList;
    }

    /**
     * Keeps the caller's list by reference instead of copying it.
     */
    public void setServiceList(List<AdditionalService> serviceList) {
        ServiceList = serviceList;
    }

    public String getDeliverId() {
        return DeliverId;
    }

    public void setDeliverId(String deliverId) {
        DeliverId = deliverId;
    }
}
