/*
 * Confirmation states with codes 10 to 40 in steps of 10, returned by getValue, plus Chinese
 * labels returned by getName.
 */
package app.model.enums;

public enum ConfirmStatus implements ValueEnum {
    /** 不需要确认 */
    NOT_NEEDED(10, "不需要确认"),

    /** 待确认 */
    WAITING(20, "待确认"),

    /** 确认通过 */
    CONFIRMED(30, "确认通过"),

    /** 确认不通过 */
    REJECTED(40, "确认不通过");

    public final int value;

    public final String name;

    ConfirmStatus(int value, String name){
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
