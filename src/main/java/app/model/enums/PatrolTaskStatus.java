/*
 * The state of one patrol task, with codes 10 to 30 and a display label; as a ValueEnum it goes
 * through EnumAdapter in HttpUtils.gson.
 */
package app.model.enums;

/**
 * Status of one patrol task, apart from the patrol's own TaskStatus. Pages colour the status tag
 * of Waiting gray, of Executed and ExpiredExecuted green.
 */
public enum PatrolTaskStatus implements ValueEnum {
    /** 待检 */
    Waiting(10, "待检"),

    /** 已检 */
    Executed(20, "已检"),

    /** 过期已检 */
    ExpiredExecuted(30, "过期已检");

    public final int value;

    /**
     * The field leaves Enum.name() unchanged, so it still gives Waiting, Executed or
     * ExpiredExecuted.
     */
    public final String name;

    PatrolTaskStatus(int value, String name){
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
