/*
 * A spot or patrol result that carries a numeric code for ValueEnum and a display label;
 * HttpUtils.gson serialises every ValueEnum through EnumAdapter.
 */
package app.model.enums;

/**
 * Result of a spot or patrol. Pages colour the result tag of Unknown neutral, of Normal good and
 * of Abnormal bad.
 */
public enum ExecuteResult implements ValueEnum {
    /** 未知 */
    Unknown(10, "未知"),

    /** 正常 */
    Normal(20, "正常"),

    /** 异常 */
    Abnormal(30, "异常");

    public final int value;

    /**
     * A field, not an override, so Enum.name() still returns Unknown, Normal or Abnormal, while
     * getName gives the label.
     */
    public final String name;

    ExecuteResult(int value, String name){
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
