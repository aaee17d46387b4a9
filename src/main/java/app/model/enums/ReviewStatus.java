/*
 * A patrol's review state, with codes 10 to 30 and a display label; as a ValueEnum it goes through
 * EnumAdapter in HttpUtils.gson.
 */
package app.model.enums;

/**
 * Review (confirmation) status of a patrol. Unlike ConfirmStatus it has no NOT_NEEDED; the patrol
 * list colours the tag of WAITING blue and of CONFIRMED green.
 */
public enum ReviewStatus implements ValueEnum {
    /** 待确认 */
    WAITING(10, "待确认"),

    /** 确认通过 */
    CONFIRMED(20, "确认通过"),

    /** 确认不通过 */
    REJECTED(30, "确认不通过");

    public final int value;

    /**
     * The field leaves Enum.name() unchanged, so it still gives WAITING, CONFIRMED or REJECTED.
     */
    public final String name;

    ReviewStatus(int value, String name){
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
