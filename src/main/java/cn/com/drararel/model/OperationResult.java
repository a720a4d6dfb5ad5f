/*
 * Carries an operation's outcome as an integer code and an optional description; code starts at 0,
 * the success value, while desc starts null.
 */
package cn.com.drararel.model;

public class OperationResult extends Entry {

    private static final long serialVersionUID = 1L;

    private int code = 0;// 0 为成功，其余为失败
    private String desc;

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
