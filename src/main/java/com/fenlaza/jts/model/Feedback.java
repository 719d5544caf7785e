/*
 * Holds one feedback message as public fields, each starting as an empty string rather than null.
 */
package com.fenlaza.jts.model;

import java.io.Serializable;

public class Feedback implements Serializable {
    private static final long serialVersionUID = -3861173953457236037L;

    public String packageName = ""; // 包名
    public String name = ""; // 提供名字
    public String email = ""; // 邮箱
    public String content = ""; // 反馈内容
}
