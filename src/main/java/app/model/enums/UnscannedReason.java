/*
 * Why a code was not scanned, with codes 10 to 30 and a display label; as a ValueEnum it goes
 * through EnumAdapter in HttpUtils.gson.
 */
package app.model.enums;

//未扫码原因
public enum UnscannedReason implements ValueEnum {
    /** 二维码丢失 */
    LOST(10, "二维码丢失"),

    /** 二维码损坏 */
    DAMAGED(20, "二维码损坏"),

    /** 无需扫码 */
    UNNECESSARY(30, "无需扫码");

    /**
     * Codes step by 10, from LOST at 10 to UNNECESSARY at 30.
     */
    public final int value;

    /**
     * Button text of the skip-scan dialog; Enum.name() still returns the identifier.
     */
    public final String name;

    UnscannedReason(int value, String name){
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
