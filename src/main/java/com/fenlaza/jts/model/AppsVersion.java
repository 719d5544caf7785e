/*
 * Holds one app's version record as plain public fields. It is Serializable, so the fixed
 * serialVersionUID keeps stored or sent copies readable.
 */
package com.fenlaza.jts.model;

import java.io.Serializable;

public class AppsVersion implements Serializable {

    private static final long serialVersionUID = -7963396579691146893L;

    // 应用程序名称
    public String appName;
    // 应用程序包名
    public String packageName;
    // 新增功能描述
    public String updateDescription;
    // 版本代码
    public Integer versionCode;
    // 版本号
    public String versionName;
}
