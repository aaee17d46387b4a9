/*
 * Task states with codes 10 to 70 and Chinese labels from getName. It matches SimpleTaskStatus
 * code for code only up to Expired (50). From 60 on the two disagree: 60 is ExpiredExecuting here
 * but ExpiredExecuted there.
 */
package app.model.enums;

//任务状态
public enum TaskStatus implements ValueEnum {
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

    /** 过期执行中 */
    ExpiredExecuting(60, "过期执行中"),

    /** 过期已执行 */
    ExpiredExecuted(70, "过期已执行");

    public final int value;

    public final String name;

    TaskStatus(int value, String name){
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
