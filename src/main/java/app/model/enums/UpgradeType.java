/*
 * Upgrade kinds with codes 10, 20 and 30, exposed through getValue.
 */
package app.model.enums;

//升级类型
public enum UpgradeType implements ValueEnum {
    //最新版升级
    Latest(10),

    //非必要升级
    NotNecessary(20),

    //强制升级
    Force(30);

    public final int value;

    UpgradeType(int value){
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
