/*
 * Dictionary categories with integer codes. getName builds a key by prefixing the code with
 * "device.", so UNIT gives "device.20".
 */
package app.model.enums;

//字典类型
public enum DictType implements ValueEnum {
    FITTING_TYPE(10),
    UNIT(20),
    CURRENCY(30),
    INVENTORY_IN_TICKET_TYPE(40),
    INVENTORY_OUT_TICKET_TYPE(50),
    FAULT_TYPE(60),

    //报修单状态
    REPAIR_STATUS(70),

    //报修类型
    REPAIR_TYPE(80),

    //报修级别
    REPAIR_LEVEL(90);

    public final int value;

    DictType(int value){
        this.value = value;
    }

    public String getName(){
        return "device." + value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
