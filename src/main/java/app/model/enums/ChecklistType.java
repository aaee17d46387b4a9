/*
 * Checklist kinds, each carrying the integer code returned by getValue and a Chinese display name.
 * getName ignores both its context and the constant it is called on. It switches on the argument
 * and returns that constant's label, the same text as its name field. A null argument throws
 * NullPointerException at the switch.
 */
package app.model.enums;

import android.content.Context;

//工单类型
public enum ChecklistType implements ValueEnum {
    WORKING(10, "本工作工序"),
    INSPECTION(20, "检查工序"),
    CAUTIONS(30, "注意事项");

    public final int value;

    public final String name;

    ChecklistType(int value, String name){
        this.value = value;
        this.name = name;
    }

    public String getName(Context context, ChecklistType checklistType){
        String name = "";
        switch (checklistType) {
            case WORKING:
                name = "本工作工序";
                break;
            case INSPECTION:
                name = "检查工序";
                break;
            case CAUTIONS:
                name = "注意事项";
                break;
        }
        return name;
    }

    @Override
    public int getValue() {
        return value;
    }
}
