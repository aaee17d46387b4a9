/*
 * Repair order states with codes rising by 10 from 10 to 70 in declaration order, so ordinal n has
 * code 10*(n+1). getValue gives the code and getName the Chinese label.
 */
package app.model.enums;

//报修单状态
public enum RepairOrderStatus implements ValueEnum {
    //待审核
    WAITING_AUDIT(10, "待审核"),

    //已驳回
    REJECTED(20, "已驳回"),

    //待接单
    WAITING_DISPATCH(30, "待接单"),

    //待维修
    WAITING_REPAIR(40, "待维修"),

    //维修中
    REPAIRING(50, "维修中"),

    //待验证
    WAITING_REVIEW(60, "待验证"),

    //已完成
    FINISHED(70, "已完成");

    public final int value;

    public final String name;

    RepairOrderStatus(int value, String name){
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
