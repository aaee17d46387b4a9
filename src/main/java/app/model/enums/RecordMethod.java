/*
 * How a check result is recorded, with codes 10 to 40 and a display label; as a ValueEnum it goes
 * through EnumAdapter in HttpUtils.gson.
 */
package app.model.enums;

//检查结果记录方式
public enum RecordMethod implements ValueEnum {
    /** 单选 */
    Radio(10, "单选"),

    /** 多选 */
    Multiple(20, "多选"),

    /** 文本 */
    Text(30, "文本"),

    /** 数值 */
    Number(40, "数值");

    /**
     * Codes step by 10, from Radio at 10 to Number at 40.
     */
    public final int value;

    /**
     * Shown in the caption "检查结果（name）："; Enum.name() still returns the identifier.
     */
    public final String name;

    RecordMethod(int value, String name){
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
