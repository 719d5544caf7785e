/*
 * Holds registration details sent to a server as plain public fields. sex is a nullable Integer,
 * while deviceType defaults to 0.
 */
package com.fenlaza.jts.model;

import java.io.Serializable;

public class ServerRegister implements Serializable {
    private static final long serialVersionUID = -488941161497127130L;

    public long id;
    public String name; // 名称
    public String email; // 邮箱
    public String mobile; // 手机号
    public Integer sex; // 性别
    public String packageName; // 包名称
    public String deviceToken; // 设备令牌
    public int deviceType; // 设备类型
}
