/*
 * Task states with codes 10 to 60 and Chinese labels. It has no expired-but-executing state, so
 * ExpiredExecuted is 60 here but 70 in TaskStatus, and a code is only meaningful against its own
 * enum.
 */
package app.model.enums;

public enum SimpleTaskStatus implements ValueEnum {
    /** 待执行 */
    Waiting(10, "待执行"),

    /** 已就绪 */
    Ready(20, "已就绪"),

    /** 开始执行 */
    Executing(30, "执行中"),

    /** 执行完毕 */
    Executed(40, "已执行"),

    /** 已过期 */
    Expired(50, "已过期"),

    /** 过期已执行 */
    ExpiredExecuted(60, "过期已执行");

    public final int value;

    public final String name;

    SimpleTaskStatus(int value, String name){
        this.value = value;
        this.name = name;
    }

    public String getName(){
        return name;
    }

    @Override
    public int getValue() {
        return value;
    }
}
