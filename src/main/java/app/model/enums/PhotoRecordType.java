/*
 * A photo requirement carried only as its numeric code, 10, 20 or 30, with no display label.
 */
package app.model.enums;

//拍照要求
public enum PhotoRecordType implements ValueEnum {
    //无需拍照
    NO_NEED(10),

    //可选拍照
    OPTIONAL(20),

    //必须拍照
    MUST(30);

    public final int value;

    PhotoRecordType(int value){
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
