/*
 * Single-constant enum that gives the platform code 20 through getValue.
 */
package app.model.enums;

//平台类型
public enum PlatformType implements ValueEnum {
    //Android平台
    Android(20);

    public final int value;

    PlatformType(int value){
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
